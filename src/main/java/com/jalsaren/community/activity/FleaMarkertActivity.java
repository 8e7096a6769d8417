/*
 * Lists up to 30 flea-market items, newest first, in a pull-to-refresh list. loadDatas runs once
 * from initViews and again on each pull. Its callback rebuilds ploy_list, which the SimpleAdapter
 * displays and BaseOnItemLisenter reads on item clicks, so both must keep sharing this one list
 * object. A footer text appears when no items came back.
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
import com.jalsaren.community.bean.FleaMarkert;
import com.jalsaren.community.lisenter.BaseOnItemLisenter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 二手市场
 */
public class FleaMarkertActivity extends BaseNoAddActivity {
	/**
	 * Each row maps "title", "date", "content", "id", "pic" and "tel"; only title and date are
	 * bound to list views.
	 */
	private LinkedList<HashMap<String, Object>> ploy_list = new LinkedList<>();
	private PullToRefreshListView pull_list;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flea_markert);
		initViews();
	}

	public void initViews() {
		setHeaderTitle("二手市场");
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		adapter = new SimpleAdapter(getApplicationContext(), ploy_list, R.layout.activity_news_template,
		        new String[] { "title", "date" }, new int[] { R.id.news_content, R.id.news_date });
		pull_list.setAdapter(adapter);
		pull_list.setOnRefreshListener(listener);
		pull_list.setOnItemClickListener(new BaseOnItemLisenter(this, ploy_list));
		loadDatas();
	}

	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The header closes when the query's results or error come back.
			loadDatas();
		}
	};

	public void loadDatas() {
		BmobQuery<FleaMarkert> lps = new BmobQuery<>();
		// "-createdAt" sorts by creation time descending, so the 30 most recent items are fetched.
		lps.setLimit(30);
		lps.order("-createdAt");
		lps.findObjects(this, new FindListener<FleaMarkert>() {

			@Override
			public void onSuccess(List<FleaMarkert> list) {
				// Clearing first makes a refresh replace the rows instead of appending duplicates.
				ploy_list.clear();
				for (FleaMarkert lp : list) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("title", lp.getTitle());
					map.put("date", lp.getCreatedAt());
					map.put("content", lp.getContent());
					map.put("id", lp.getObjectId());
					map.put("pic", lp.getPic1());
					map.put("tel", lp.getTel());
					ploy_list.add(map);
				}
				adapter.notifyDataSetChanged();

				// The footer is shown only when the result is empty, and hidden again once a later
				// load returns rows.
				if(ploy_list.size()<=0){
					((TextView) findViewById(R.id.flea_markert_foot)).setVisibility(View.VISIBLE);
				}else{
					((TextView) findViewById(R.id.flea_markert_foot)).setVisibility(View.GONE);
				}
				pull_list.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				// On failure the old rows stay and the error text is toasted.
				toast(msg);
				pull_list.onRefreshComplete();
			}
		});
	}

}
