/*
 * Lists the shops of one category in a pull-to-refresh list. onCreate reads the category number
 * ("type", default 1) and a header title from the intent, then initViews binds MyAdapter and runs
 * the first loadDatas. Each pull-down runs loadDatas again. loadDatas asks Bmob for CommunityShop
 * rows of that type and copies title, content and tel into maps in datas, which MyAdapter reads
 * directly. notifDataChange redraws the list and shows a footer text when there are no rows.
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
import com.jalsaren.community.bean.CommunityShop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityShopTypeDetails extends BaseNoAddActivity {


	private PullToRefreshListView pull_list;
	/**
	 * Category number used as the query filter; it stays 1 when the intent carries no "type"
	 * extra.
	 */
	int type = 1;
	/**
	 * Shared with MyAdapter, which reads it by position; each row is a map with the keys "title",
	 * "content" and "tel".
	 */
	ArrayList<Map<String, Object>> datas = new ArrayList<>();// 供Adapter数据
	private MyAdapter da = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_ontact_details); 
		Intent it = getIntent();
		type = it.getIntExtra("type",1); 
		setHeaderTitle(it.getStringExtra("title"));
		initViews();
	}

	public void initViews() {
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		da = new MyAdapter(this);
		pull_list.setAdapter(da);
		pull_list.setOnRefreshListener(listener);
		// First load; later loads come only from the pull-to-refresh listener.
		loadDatas();
	}

	/**
	 * Replaces the rows in datas when the query succeeds; a failed query keeps them. Either way
	 * the refresh header closes.
	 */
	public void loadDatas() {
		BmobQuery<CommunityShop> query = new BmobQuery<>();
		// Only shops whose "type" column equals this activity's category are returned.
		query.addWhereEqualTo("type", type);
		query.findObjects(this, new FindListener<CommunityShop>() {

			@Override
			public void onSuccess(List<CommunityShop> list) {
				// Cleared before refilling so that a refresh replaces the rows instead of
				// appending a second copy.
				datas.clear();
				for (int i = 0; i < list.size(); i++) {
					CommunityShop c = list.get(i);
				    HashMap<String, Object> row = new HashMap<String, Object>();
				    row.put("title", c.getTitle());
				    row.put("content", c.getContent());
				    row.put("tel", c.getTel());
				    datas.add(row);
				}
				// Must run before the header closes so the list and the empty footer match the new
				// rows.
				notifDataChange();
				pull_list.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				toast(msg);
				pull_list.onRefreshComplete();
			}
		});
	}

	protected void notifDataChange() {
		da.notifyDataSetChanged();
		// The footer shows only for an empty result, e.g. a category with 0 shops; any row hides
		// it.
		if(datas.size()<=0){
			((TextView)findViewById(R.id.community_service_detail_foot)).setVisibility(View.VISIBLE);
		}else{
			((TextView)findViewById(R.id.community_service_detail_foot)).setVisibility(View.GONE);
		}
	}

	public void call_phone(View v) {

	}

	/**
	 * Caches a row's four views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView tel;
		public ImageView pic;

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
		public View getView(int position, View convertView, ViewGroup parent) {
		
		
			ViewHolder holder;
			// Inflates only when there is no recycled row; otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(context,R.layout.activity_community_contacts_template, null);
				holder.title = (TextView) convertView.findViewById(R.id.contact_row_detail_name);
				holder.content = (TextView) convertView.findViewById(R.id.contact_row_detail_address);
				holder.tel = (TextView) convertView.findViewById(R.id.contact_row_detail_tel);
				holder.pic = (ImageView) convertView.findViewById(R.id.contact_row_detail_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> row = (HashMap<String, Object>) datas.get(position);

			// 没有电话时按空串处理，显示“暂无”
			final String t = row.get("tel") == null ? "" : row.get("tel")+"";
			// trim() makes a tel of only spaces count as missing, so it shows "暂无" too.
			if(!t.trim().equals("")){
				holder.tel.setText(t);
				// The listener is set again on every bind because rows are recycled; the else
				// branch clears it so a recycled row cannot dial the previous shop's number.
				holder.pic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.setAction(Intent.ACTION_CALL);
						// ACTION_CALL dials at once, with no dialer screen in between.
						it.setData(Uri.parse("tel:"+t));
						startActivity(it);
					}
				});
			}else{
				holder.tel.setText("暂无");
				holder.pic.setOnClickListener(null);
			}
			
			// Unlike tel, title and content get no fallback and are read with toString().
			holder.title.setText(row.get("title").toString());
			holder.content.setText(row.get("content").toString());
			
			return convertView;
		}

	}

	//下拉刷新
	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		// Reruns the same query, so the list is replaced by the current server rows.
		@Override
		public void onRefresh() {
			//刷新
			loadDatas();
		}
	};
	
}
