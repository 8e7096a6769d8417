/*
 * Shows the contacts of one category, chosen by the int extra "type", in a pull-to-refresh list.
 * loadDatas queries Contacts of that type, and onSuccess rebuilds datas with title, content and
 * tel before notifDataChange refreshes the adapter and toggles an empty-state footer. Errors only
 * toast the message and close the header. MyAdapter reads datas directly and, for a row with a
 * phone number, makes its picture start a call to that number.
 */
package com.jalsaren.community.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ralnetia.pulltorefreshlistview.PullToRefreshListView;
import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区通讯录详情页面
 * 
 */
public class CommunityContactDetails extends BaseNoAddActivity {
	private PullToRefreshListView pull_list;
	/**
	 * Category filter; CommunityContacts sends it from the tapped row, and 1 is used when no extra
	 * is given.
	 */
	int type = 1;

	ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	private MyAdapter da = null;

	/**
	 * Set at construction, so it exists before initViews registers it.
	 */
	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// onSuccess replaces the rows and the header closes when the reload ends, so the
			// list never holds rows that the adapter was not told of.
			loadDatas();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_ontact_details);
		setHeaderTitle("详情");

		type = getIntent().getIntExtra("type", 1);
		initViews();
	}

	public void initViews() {
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);

		da = new MyAdapter(this);

		pull_list.setAdapter(da);

		pull_list.setOnRefreshListener(listener);

		loadDatas();
	}

	public void loadDatas() {
		BmobQuery<Contacts> query = new BmobQuery<Contacts>();
		query.addWhereEqualTo("type", type);
		query.findObjects(this, new FindListener<Contacts>() {

			@Override
			public void onSuccess(List<Contacts> news) {
				// The new rows replace the old ones; a failed load keeps them.
				datas.clear();
				for (int i = 0; i < news.size(); i++) {
					Contacts c = news.get(i);
					// 放置每一行的数据
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("title", c.getTitle());
					row.put("content", c.getContent());
					row.put("tel", c.getTel());
					datas.add(row);
				}

				notifDataChange();
				pull_list.onRefreshComplete();
			}

			@Override
			public void onError(int e, String m) {
				// A failed load leaves the rows and the footer as they were.
				toast(m);
				pull_list.onRefreshComplete();
			}

		});
	}

	/**
	 * Runs only after datas is rebuilt; the footer shows when the category has no contacts.
	 */
	protected void notifDataChange() {
		da.notifyDataSetChanged();
		if (datas.size() <= 0) {
			((TextView) findViewById(R.id.community_service_detail_foot))
					.setVisibility(View.VISIBLE);
		} else
			((TextView) findViewById(R.id.community_service_detail_foot))
					.setVisibility(View.GONE);
	}

	public void call_phone(View v) {

	}

	/**
	 * Caches the row's views in the inflated view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public ImageView pic;
		public TextView title, content, tel;
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row is inflated; otherwise the recycled row's holder
			// is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout 
						.inflate(context,
								R.layout.activity_community_contacts_template,
								null);
				holder.title = (TextView) convertView
						.findViewById(R.id.contact_row_detail_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.contact_row_detail_address);
				holder.tel = (TextView) convertView
						.findViewById(R.id.contact_row_detail_tel);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.contact_row_detail_pic);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 列表中页面加载数据
			final HashMap<String, Object> row = (HashMap<String, Object>) datas
					.get(position);

			// A missing, blank or whitespace-only number shows the placeholder.
			final String t = row.get("tel") == null ? "" : row.get("tel") + "";
			if (!t.trim().equals("")) {
				holder.tel.setText(t);
				holder.pic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						// ACTION_CALL places the call at once instead of opening the dialer, which
						// Android allows only with the CALL_PHONE permission.
						it.setAction(Intent.ACTION_CALL);
						it.setData(Uri.parse("tel:" + t));
						startActivity(it);
					}
				});
			}else{
				holder.tel.setText("暂无");
				// 复用的行不能保留上一个号码的拨号事件
				holder.pic.setOnClickListener(null);
			}

			// title and content must be present; toString on a missing value throws
			// NullPointerException.
			holder.title.setText(row.get("title").toString());
			holder.content.setText(row.get("content").toString());

			return convertView;
		}
	}
}
