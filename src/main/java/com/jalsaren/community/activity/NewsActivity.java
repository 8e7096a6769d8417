/*
 * Lists News records of one category in a pull-to-refresh list with an ad banner above it, the
 * category chosen by a three-button radio group. onCreate only starts loading the ads. The views,
 * the adapter and the first news query are created in initView, which runs only from the loadDates
 * callback, so the list exists only after the ad list arrives. loadNews clears every list, queries
 * up to 20 newest records whose type equals the tab, and fills news_list and the list for that
 * tab. type holds the current tab and is shared by the radio listener, the refresh listener and
 * the stale-reply check.
 */
package com.jalsaren.community.activity;

import android.os.Bundle;
import android.widget.RadioGroup;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NewsActivity extends BaseAddActivity implements INewsLoadedCallBack,PublishChange{
	/**
	 * 数据的加载和解析
	 * 资讯信息的添加
	 */
	private AdBannerView mAdBannerView = null;
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
	/**
	 * Passed to the banner as its click flag, so its click messages can be told apart on the
	 * handler from getHanlder.
	 */
	private static final int AD_ONCLICK = 0x44;
	private LinkedList<HashMap<String,Object>> news_list = new LinkedList<HashMap<String,Object>>();
	//校园通知
	private LinkedList<HashMap<String,Object>> news_list_temp;
	//吹水台
	private LinkedList<HashMap<String,Object>> news_list_cs;
	//所有
	private LinkedList<HashMap<String,Object>> news_list_all;
	private PullToRefreshListView pull_list;
	/**
	 * Stays null until initView runs, so loadNews and loadedUpdate depend on loadDates having been
	 * called first.
	 */
	private SimpleAdapter da = null;
	RadioGroup rg = null;
	boolean isFirst = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initData();
	}
	private void initView(){
		rg = (RadioGroup)findViewById(R.id.news_radio_group);
		rg.setOnCheckedChangeListener(glistener);
		
		mAdBannerView = (AdBannerView) findViewById(R.id.page_banner_view);
		setmAdBannerView(mAdBannerView);
		setmAdInfoList(mAdInfoList);
		mAdBannerView.setClickFlag(AD_ONCLICK);
		mAdBannerView.init(getHanlder(), mAdInfoList);
		setAddAnimalShow();
		
		pull_list = (PullToRefreshListView)this.findViewById(R.id.pull_lsv);
		
		da = new SimpleAdapter(getApplicationContext(),news_list, R.layout.activity_news_template,new String[]{"title","date"},new int[]{R.id.news_content,R.id.news_date});
		pull_list.setAdapter(da);
		pull_list.setOnRefreshListener(listener);
		pull_list.setOnItemClickListener(new BaseOnItemLisenter(this,news_list));
		
		// type still holds its initial 0 here, so the first query loads the first tab.
		loadNews(type);
	}
	private void initData(){
		//加载广告资源
		new PublishLoader(this).loadAdd();
		news_list_temp = new LinkedList<HashMap<String,Object>>();
		news_list_cs = new LinkedList<HashMap<String,Object>>();
		news_list_all = new LinkedList<HashMap<String,Object>>();
	}
	private PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			loadNews(type);
		}
	};
	
	@Override
	public void loadedUpdate(int type) {
		switch(type){
		case 0:news_list = news_list_temp;break;
		case 1:news_list = news_list_cs;break;
		case 2:news_list = news_list_all;break;
		}
		da.notifyDataSetChanged();
	}
	@Override
	public void loadDates(ArrayList<AdInfo> list) {
		// The received list replaces the empty one before initView hands it to the banner.
		mAdInfoList = list;
		initView();
	}
	
	int type = 0;
	RadioGroup.OnCheckedChangeListener glistener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tab buttons map to types r1 to 0, r2 to 1 and r3 to 2. An unknown id keeps the
			// previous type and reloads it.
			switch (checkedId) {
			case R.id.news_group_r1:
				type = 0;
				break;
			case R.id.news_group_r2:
				type = 1;
				break;
			case R.id.news_group_r3:
				type = 2;
				break;
			}
			loadNews(type);
		}
	};
	public void loadNews(final int type){
		// Clearing and notifying before the query empties the screen at once, so a tab switch
		// never shows the old tab's rows while waiting.
		news_list.clear();
		news_list_temp.clear();
		news_list_cs.clear();
		news_list_all.clear();
		da.notifyDataSetChanged();
		BmobQuery<News> nls = new BmobQuery<News>();
		nls.addWhereEqualTo("type",type);
		nls.setLimit(20);
		nls.order("-createdAt");
		// The parameter hides the field type, so the callback compares this copy with the field's
		// value when the reply arrives. For example, switching from tab 0 to tab 1 before the
		// tab-0 reply arrives gives 0 != 1.
		final int queryType = type;
		nls.findObjects(this, new FindListener<News>() {
			
			@Override
			public void onSuccess(List<News> list) {
				// A reply for a tab that is no longer chosen is dropped.
				if (queryType != NewsActivity.this.type) return;
				Iterator<News> iter = list.iterator();
				while(iter.hasNext()){
					News n = iter.next();
					HashMap<String,Object> row= new HashMap<String,Object>(); 
					row.put("id",n.getObjectId());
					row.put("title",n.getTitle());
					row.put("date",n.getCreatedAt());
					row.put("content",n.getContent());
					row.put("pic",n.getPic());
					switch(queryType){
					case 0: news_list_temp.add(row); break;
					case 1: news_list_cs.add(row); break;
					case 2: news_list_all.add(row); break;
					}
					// Each row goes into both its tab's own list and news_list, so the tab list
					// mirrors what news_list received for that tab.
					news_list.add(row);
				}
				da.notifyDataSetChanged();
				pull_list.onRefreshComplete();
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				toast(arg1);
				// Ends the pull header on failure too, and the cleared lists stay empty.
				pull_list.onRefreshComplete();
			}
		});
	}
	
}
