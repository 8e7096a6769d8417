/*
 * Shows the Contacts records whose type equals the "type" extra in a pull-to-refresh list. Each
 * row shows a title, a content line and a phone number, and has a picture that dials the number.
 * loadDatas serves both the first load and each refresh. It replaces rows only on success, then
 * notifDataChange updates the adapter and switches the empty-state footer. MyAdapter reuses row
 * views through ViewHolder.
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

/** 商户联系方式详情 */
public class CommunityShopDetails extends BaseNoAddActivity {

	private PullToRefreshListView pull_list;
	int type = 1;
	/**
	 * Each row map holds "title", "content" and "tel". getView requires title and content to be
	 * non-null, while tel may be null.
	 */
	ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private MyAdapter da = null;

	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			// loadDatas() replaces the rows and closes the header when the query ends.
			loadDatas();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_ontact_details);
		setHeaderTitle("详情");
		// Falls back to type 1 when the opening Intent has no "type" extra.
		type = getIntent().getIntExtra("type", 1);
		initViews();
	}

	/** 初始化控件 */
	public void initViews() {
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		da = new MyAdapter(this);
		pull_list.setAdapter(da);
		pull_list.setOnRefreshListener(listener);
		loadDatas();
	}

	public void loadDatas() {
		// 先去加载对应的商户联系方式分类
		BmobQuery<Contacts> query = new BmobQuery<Contacts>();
		// Only the type filter is set here, with no limit or order.
		query.addWhereEqualTo("type", type);
		query.findObjects(this, new FindListener<Contacts>() {
			public void onSuccess(List<Contacts> list) {
				datas.clear();
				for (int i = 0; i < list.size(); i++) {
					Contacts c = list.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", c.getTitle());
					map.put("content", c.getContent());
					String tel = c.getTel();
					map.put("tel", tel);
					datas.add(map);
				}
				// The adapter and footer are updated before the refresh header closes, so the new
				// rows are already in place when it disappears.
				notifDataChange();
				pull_list.onRefreshComplete();
			};

			public void onError(int code, String msg) {
				toast(msg);
				// On error the previous rows and footer state are left unchanged.
				pull_list.onRefreshComplete();
			};
		});
	}

	protected void notifDataChange() {
		da.notifyDataSetChanged();
		if (datas.size() <= 0) // 无数据,加底
			((TextView) findViewById(R.id.community_service_detail_foot))
					.setVisibility(View.VISIBLE);
		else
			// 有数据，把底去掉
			((TextView) findViewById(R.id.community_service_detail_foot))
					.setVisibility(View.GONE);
	}

	public void call_phone(View v) {

	}

	public class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so nothing should rely on item ids to tell rows apart.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no view is recycled. Reused views take their
			// ViewHolder from the tag, which skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(context,
						R.layout.activity_community_contacts_template, null);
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

			Map<String, Object> map = datas.get(position);
			// 没有电话时按空串处理，显示“暂无”
			final String t = map.get("tel") == null ? "" : map.get("tel") + "";
			// A number made only of spaces counts as missing after trim. For example, " " shows
			// "暂无" and gets no dial action.
			if (!t.trim().equals("")) {
				holder.tel.setText(t);
				holder.pic.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent it = new Intent();
						it.setAction(Intent.ACTION_CALL);
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which on Android requires the CALL_PHONE permission.
						it.setData(Uri.parse("tel:" + t));
						startActivity(it);
					}
				});
			} else {
				holder.tel.setText("暂无");
				// 复用的行不能保留上一个号码的拨号事件
				holder.pic.setOnClickListener(null);
			}
			// Calls toString directly, so a null title or content in the map would throw here.
			holder.title.setText((map.get("title").toString()));
			holder.content.setText((map.get("content").toString()));
			return convertView;
		}
	}

	/**
	 * Caches the four views of a row. A recycled row refills them without looking them up again.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView tel;
		public ImageView pic;
	}
}
