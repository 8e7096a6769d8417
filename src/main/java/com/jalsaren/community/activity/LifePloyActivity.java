/*
 * Shows the 30 newest LifePloy records, newest first, in a pull-to-refresh list. initViews binds a
 * SimpleAdapter to the shared ploy_list and triggers the first load, and each pull calls loadDatas
 * again. A successful query replaces the list contents in place and notifies the adapter, and both
 * outcomes end the refresh indicator.
 */
package com.jalsaren.community.activity;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ralnetia.pulltorefreshlistview.PullToRefreshListView;
import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.LifePloy;
import com.jalsaren.community.lisenter.BaseOnItemLisenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LifePloyActivity extends BaseNoAddActivity{
	private PullToRefreshListView pull_list;
	private SimpleAdapter adapter;
	/**
	 * The adapter and the item-click listener hold this same list object, so it is cleared and
	 * refilled, never replaced.
	 */
	private LinkedList<HashMap<String,Object>> ploy_list = new LinkedList<HashMap<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_ploy);
		initViews();
	}
	
	public void initViews(){
		setHeaderTitle("休闲生活");
		pull_list = (PullToRefreshListView)this.findViewById(R.id.pull_lsv);
		// Only "title" and "date" are shown, in news_content and news_date of the row layout.
		adapter = new SimpleAdapter(this.getApplicationContext(),ploy_list,
				R.layout.activity_news_template,new String[]{"title","date",},
				new int[]{R.id.news_content,R.id.news_date});
		pull_list.setAdapter(adapter);
		pull_list.setOnRefreshListener(listener);
		pull_list.setOnItemClickListener(new BaseOnItemLisenter(this,ploy_list));
		loadDatas();
		
	}
	
	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			loadDatas();
		}
	};
	
	/**
	 * 加载休闲生活建议
	 */
	public void loadDatas(){
		BmobQuery<LifePloy> lps = new BmobQuery<LifePloy>();
		lps.setLimit(30);
		lps.order("-createdAt");
		lps.findObjects(this, new FindListener<LifePloy>() {
			
			@Override
			public void onSuccess(List<LifePloy> list) {
				// Clearing inside the callback keeps the old rows on screen until the new page
				// arrives. With an empty result the list ends up empty.
				ploy_list.clear();
				Iterator<LifePloy> iter = list.iterator();
				while(iter.hasNext()){
					LifePloy lp = iter.next();
					HashMap<String,Object> map = new HashMap<String,Object>();
					map.put("title",lp.getTitle());
					map.put("date",lp.getCreatedAt());
					// content, id and tel are not shown by the adapter. They travel in the row
					// maps handed to BaseOnItemLisenter.
					map.put("content",lp.getContent());
					map.put("id",lp.getObjectId());
					map.put("tel",lp.getTel());
					ploy_list.add(map);
				}
				//更新数据
				adapter.notifyDataSetChanged();
				pull_list.onRefreshComplete();
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				toast(arg1);
				// Called on failure as well, so the pull header does not stay in its refreshing
				// state.
				pull_list.onRefreshComplete();
			}
		});
	}
	public void test2(){
		
	}
}
