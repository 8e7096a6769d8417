/*
 * Lists service-guide entries of type 1 from the backend in a pull-to-refresh list. loadDatas asks
 * for at most 20 ServiceBean records, newest first, and on success replaces datas with title,
 * date, content and tel rows. Success and error both show an empty-state footer only when datas is
 * empty, and both close the refresh header. The refresh listener calls loadDatas again, so the
 * first load and every refresh share one path. Row taps go to BaseOnItemLisenter, which gets the
 * same datas list.
 */
package com.jalsaren.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ralnetia.pulltorefreshlistview.PullToRefreshListView;
import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.ServiceBean;
import com.jalsaren.community.lisenter.BaseOnItemLisenter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 办事指南
 * 
 */
public class CommunityCompass extends BaseNoAddActivity {
	private PullToRefreshListView pull_list;
	private SimpleAdapter da = null;
	private LinkedList<HashMap<String, Object>> datas = new LinkedList<HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_service_compass);
		setHeaderTitle("办事指南");
		initViews();
	}

	public void initViews() {
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		// Only title and date are bound; content and tel stay in each row map for whoever reads
		// datas, such as the item listener.
		da = new SimpleAdapter(getApplicationContext(), datas,
				R.layout.activity_news_template, new String[] { "title",
						"date" }, new int[] { R.id.news_content,
						R.id.news_date });
		pull_list.setAdapter(da);

		pull_list.setOnRefreshListener(listener);

		pull_list.setOnItemClickListener(new BaseOnItemLisenter(this, datas));

		loadDatas();
	}

	public void loadDatas() {
		BmobQuery<ServiceBean> query = new BmobQuery<ServiceBean>();
		query.addWhereEqualTo("type", 1);
		// With limit 20 and newest-first order, every load shows just the latest 20 entries;
		// nothing pages further.
		query.setLimit(20);
		// 按发表时间倒序排列
		query.order("-createdAt");
		query.findObjects(this, new FindListener<ServiceBean>() {

			@Override
			public void onSuccess(List<ServiceBean> news) {
				// 每次加载都是最新的一页，先清掉旧数据
				datas.clear();
				for (ServiceBean n : news) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("title", n.getTitle());
					row.put("date", n.getCreatedAt());
					row.put("content", n.getContent());
					row.put("tel", n.getTel());
					datas.add(row);
				}
				da.notifyDataSetChanged();
				if (datas.size() <= 0) {
					((TextView) findViewById(R.id.community_compass_foot))
							.setVisibility(View.VISIBLE);
				} else
					((TextView) findViewById(R.id.community_compass_foot))
							.setVisibility(View.GONE);
				pull_list.onRefreshComplete();
			}

			@Override
			public void onError(int e, String m) {
				toast("数据加载异常");
				// A failed load keeps the old rows, so the footer appears only if nothing was
				// loaded before.
				if (datas.size() <= 0) {
					((TextView) findViewById(R.id.community_compass_foot))
							.setVisibility(View.VISIBLE);
				} else
					((TextView) findViewById(R.id.community_compass_foot))
							.setVisibility(View.GONE);
				pull_list.onRefreshComplete();
			}

		});
	}

	/**
	 * A field initializer, so it is set at construction, before initViews registers it.
	 */
	private PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// findObjects returns at once and delivers results later, so the header closes in
			// its listener.
			loadDatas();
		}
	};
}
