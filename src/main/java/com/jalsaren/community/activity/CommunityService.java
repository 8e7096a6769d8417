/*
 * Service home screen. onCreate only asks PublishLoader to load banner ads, and the views are
 * built in initView, which runs only from loadDates. Until then pull_list and da are null.
 * initView sets up the ad banner and a pull-to-refresh list bound to datas, then fetches the
 * twenty newest News records of type 0. click opens other screens with a "type" extra that
 * CommunityServiceDetails reads.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ralnetia.pulltorefreshlistview.PullToRefreshListView;
import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseAddActivity;
import com.jalsaren.community.bean.News;
import com.jalsaren.community.dao.INewsLoadedCallBack;
import com.jalsaren.community.dao.PublishChange;
import com.jalsaren.community.lisenter.BaseOnItemLisenter;
import com.jalsaren.community.utils.PublishLoader;
import com.ixrotra.adbanner.entity.AdInfo;
import com.ixrotra.adbanner.view.AdBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/** 便民服务窗口界面 */
public class CommunityService extends BaseAddActivity implements
		INewsLoadedCallBack, PublishChange {

	/**
	 * 广告轮播栏
	 */
	private AdBannerView mAdBannerView = null;
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
	private static final int AD_ONCLICK = 0x44;
	private PullToRefreshListView pull_list;
	/**
	 * Each row map carries "id", "title", "date", "content" and "pic". The adapter shows title and
	 * date, and BaseOnItemLisenter receives the same list.
	 */
	private LinkedList<HashMap<String, Object>> datas = new LinkedList<HashMap<String, Object>>();
	private SimpleAdapter da = null;

	/**
	 * A pull only closes the refresh indicator, and no new query is made.
	 */
	private PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			pull_list.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_servcie);
		initData();
	}

	/** 加载数据 */
	private void initView() {
		mAdBannerView = (AdBannerView) findViewById(R.id.page_banner_view);
		setmAdBannerView(mAdBannerView);
		setmAdInfoList(mAdInfoList);
		mAdBannerView.setClickFlag(AD_ONCLICK);
		// The banner is given the base class's handler and whatever list loadDates last stored.
		mAdBannerView.init(getHanlder(), mAdInfoList);
		setAddAnimalShow();

		/** 加载其他 */
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		da = new SimpleAdapter(getApplicationContext(), datas,
				R.layout.activity_news_template, new String[] { "title", "date" },
				new int[] { R.id.news_content, R.id.news_date });
		pull_list.setAdapter(da);
		pull_list.setOnRefreshListener(listener);
		// The click listener shares this same datas instance, so rows appended later are visible
		// to it without being passed again.
		pull_list.setOnItemClickListener(new BaseOnItemLisenter(this, datas));
		
		readAllDatas();
	}
	
	/** 加载新闻 */
	private void readAllDatas() {
		BmobQuery<News> query = new BmobQuery<News>();
		// Filters to type 0, newest first, with at most 20 records per call.
		query.addWhereEqualTo("type", 0);
		query.setLimit(20);
		query.order("-createdAt");
		query.findObjects(this, new FindListener<News>() {
			public void onSuccess(List<News> list) {
				for (News n : list) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", n.getObjectId());
					map.put("title", n.getTitle());
					// Keeps only the first ten characters of createdAt, so a createdAt shorter
					// than ten characters would throw here.
					map.put("date", n.getCreatedAt().substring(0, 10));
					map.put("content", n.getContent());
					map.put("pic", n.getPic());
					// Rows are appended without clearing, so each call of readAllDatas adds its
					// results after the existing ones.
					datas.add(map);
				}
				da.notifyDataSetChanged();
			}

			public void onError(int code, String msg) {
				toast(msg);
			}
		});
	}

	/** 加载广告数据 */
	private void initData() {
		PublishLoader loader = new PublishLoader(this);
		loader.loadAdd();
	}

	public void loadedUpdate(int type) {
		// Notifying requires initView to have created da first.
		da.notifyDataSetChanged();
	}

	// jar中广告加载
	public void loadDates(ArrayList<AdInfo> list) {
		// The field is replaced before initView, so the banner and setmAdInfoList both receive
		// this new list.
		this.mAdInfoList = list;
		initView();
	}

	/**
	 * Button b1 opens CommunityCompass with type 1. Buttons b2 and b3 open CommunityServiceDetails
	 * with types 2 and 3, which match the cases in that screen's onCreate. Any other view id does
	 * nothing.
	 */
	public void click(View v){
		Intent it = new Intent();
		int type = 0;
		switch (v.getId()) {
		case R.id.community_service_b1:
			type=1;
			it.putExtra("type", type);
			it.setClass(this, CommunityCompass.class);
			startActivity(it);
			break;
		case R.id.community_service_b2:// 丢三落四
			type = 2;
			it.setClass(this, CommunityServiceDetails.class);
			it.putExtra("type", type);
			startActivity(it);
			break;
		case R.id.community_service_b3:// 邻里互动
			type = 3;
			it.setClass(this, CommunityServiceDetails.class);
			it.putExtra("type", type);
			startActivity(it);
			break;
		default:
			break;
		}
	}

}
