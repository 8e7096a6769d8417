/*
 * Lists up to 30 house-lease posts, oldest first, in a pull-to-refresh list. The adapter is
 * created only when loadDatas succeeds; until then a pull repeats loadDatas, and afterwards a pull
 * calls update, which refills the same datas list in place. Both end in dataChange, which notifies
 * the adapter if it exists, closes the refresh header and shows a footer when the list is empty.
 * datas is also handed to BaseOnItemLisenter for item clicks.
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
import com.jalsaren.community.bean.HouseLease;
import com.jalsaren.community.lisenter.BaseOnItemLisenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋租赁
 */
public class HouseLeaseActivity extends BaseNoAddActivity {
	private PullToRefreshListView pull_lsv;
	private ArrayList<Map<String, Object>> datas = new ArrayList<>();
	/**
	 * Stays null until the first successful query; onRefresh and dataChange test it to tell a
	 * failed first load apart.
	 */
	private SimpleAdapter dapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_lease);
		initView();
	}

	public void initView() {
		setHeaderTitle("房屋租售");
		pull_lsv = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		pull_lsv.setOnRefreshListener(listener);
		pull_lsv.setOnItemClickListener(new BaseOnItemLisenter(this, datas));
		loadDatas();
	}

	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Without an adapter the first load failed, so it is done again; dataChange and
			// update's onError close the header when the query ends.
			if (dapter == null) {
				loadDatas();
			} else {
				update();
			}
		}
	};

	public void loadDatas() {
		// 使用Bmob提供的SDK
		BmobQuery<HouseLease> query = new BmobQuery<>();
		query.setLimit(30);
		// Ascending creation time, so the 30 oldest posts come back.
		query.order("createdAt");
		query.findObjects(this, new FindListener<HouseLease>() {

			@Override
			public void onSuccess(List<HouseLease> list) {
				datas.clear();
				for (HouseLease h : list) {
					HashMap<String, Object> row = new HashMap<>();
					row.put("title", h.getTitle());
					row.put("content", h.getContent());
					row.put("date", h.getCreatedAt());
					row.put("id", h.getObjectId());
					row.put("pic", h.getPic1());
					row.put("tel", h.getTel());

					datas.add(row);
				}
				// Each successful loadDatas builds a new adapter over datas, binding title and
				// date to the row template.
				dapter = new SimpleAdapter(HouseLeaseActivity.this, datas, R.layout.activity_house_lease_template,
				        new String[] { "title", "date" }, new int[] { R.id.house_title, R.id.house_date });
				pull_lsv.setAdapter(dapter);
				dataChange();
			}

			@Override
			public void onError(int code, String msg) {
				// Called even on failure so the header closes and, with no rows, the empty footer
				// appears.
				dataChange();
				toast("数据加载失败！" + msg);
			}
		});
	}

	public void update() {
		// 使用Bmob提供的SDK
		BmobQuery<HouseLease> query = new BmobQuery<>();
		query.setLimit(30);
		query.order("createdAt");
		query.findObjects(this, new FindListener<HouseLease>() {

			@Override
			public void onSuccess(List<HouseLease> list) {
				// Refilling datas in place lets the existing adapter pick up the rows when
				// dataChange notifies it.
				datas.clear();
				for (HouseLease h : list) {
					HashMap<String, Object> row = new HashMap<>();
					row.put("title", h.getTitle());
					row.put("content", h.getContent());
					row.put("date", h.getCreatedAt());
					row.put("id", h.getObjectId());
					row.put("pic", h.getPic1());
					row.put("tel", h.getTel());
					datas.add(row);
				}
				dataChange();
			}

			@Override
			public void onError(int code, String msg) {
				// A failed update keeps the shown rows and only closes the header, with no
				// message.
				pull_lsv.onRefreshComplete();
			}
		});
	}

	public void dataChange() {
		// 首次加载失败时适配器尚未创建
		if (dapter != null) {
			dapter.notifyDataSetChanged();
		}
		pull_lsv.onRefreshComplete();
		if (datas.size() <= 0) {
			((TextView) findViewById(R.id.house_lease_foot)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.house_lease_foot)).setVisibility(View.GONE);
		}
	}
}
