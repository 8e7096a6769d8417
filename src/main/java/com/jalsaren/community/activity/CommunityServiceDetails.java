/*
 * Lists up to twenty of the newest ServiceBean records whose type equals the "type" extra, and
 * sets the header title for types 2 and 3. loadDatas serves both the first load and each
 * pull-to-refresh. Rows are replaced only on success, so after a failed refresh the previous rows
 * stay on screen. A footer text appears whenever the list is empty.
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

/** 便民服务，新闻详情 */
public class CommunityServiceDetails extends BaseNoAddActivity {

	private PullToRefreshListView pull_list;
	/**
	 * Holds the "type" extra, which is 0 when no extra is given. It is used as the server-side
	 * filter.
	 */
	private int type;
	private SimpleAdapter da = null;
	private LinkedList<HashMap<String, Object>> datas = new LinkedList<HashMap<String, Object>>();
	/**
	 * Rows are replaced when the new query succeeds. The refresh indicator closes when that
	 * result or an error arrives.
	 */
	private PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			loadDatas();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_servcie_detail);
		type = getIntent().getIntExtra("type", 0);
		// The switch only chooses a header title, since the reassignments store the value type
		// already holds. Types 1 and 0 leave the title untouched.
		switch (type) {
		case 1:
			break;
		case 2:
			setHeaderTitle("丢三落四");
			type = 2;
			break;
		case 3:
			setHeaderTitle("邻里互动");
			type = 3;
			break;
		default:
			break;
		}
		initViews();
	}

	/** 初始页面 */
	public void initViews() {
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		da = new SimpleAdapter(getApplicationContext(), datas,
				R.layout.activity_news_template, new String[] { "title", "date" },
				new int[] { R.id.news_content, R.id.news_date });
		pull_list.setAdapter(da);
		pull_list.setOnRefreshListener(listener);
		// The shared list holds "title", "date", "content" and "tel", but no "id" or "pic".
		pull_list.setOnItemClickListener(new BaseOnItemLisenter(this, datas));
		loadDatas();
	}

	/** 加载新闻消息 */
	public void loadDatas() {
		BmobQuery<ServiceBean> query = new BmobQuery<ServiceBean>();
		query.addWhereEqualTo("type", type);
		query.setLimit(20);
		query.order("-createdAt");
		query.findObjects(this, new FindListener<ServiceBean>() {
			
			public void onSuccess(List<ServiceBean> list) {
				// Clearing happens inside the success callback, so the old rows remain until a new
				// result has actually arrived.
				datas.clear();
				for (ServiceBean n : list) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("title", n.getTitle());
					// The full createdAt string is stored, without trimming.
					map.put("date", n.getCreatedAt());
					map.put("content", n.getContent());
					map.put("tel", n.getTel());
					datas.add(map);
				}
				da.notifyDataSetChanged();
				// After zero results the footer becomes visible. With one or more rows it is
				// hidden.
				if (datas.size() <= 0) // 无数据,加底
					((TextView) findViewById(R.id.community_service_detail_foot))
							.setVisibility(View.VISIBLE);
				else // 有数据，把底去掉
					((TextView) findViewById(R.id.community_service_detail_foot))
							.setVisibility(View.GONE);
				pull_list.onRefreshComplete();
			}

			public void onError(int code, String msg) {
				toast("数据加载异常");
				// On error the footer choice depends on the rows kept from the last success. If
				// none were ever loaded, the footer shows.
				if (datas.size() <= 0) // 无数据,加底
					((TextView) findViewById(R.id.community_service_detail_foot))
							.setVisibility(View.VISIBLE);
				else // 有数据，把底去掉
					((TextView) findViewById(R.id.community_service_detail_foot))
							.setVisibility(View.GONE);
				pull_list.onRefreshComplete();
			}
		});
	}
}
