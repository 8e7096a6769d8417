/*
 * Shows up to 30 group-buy offers, oldest first, in a pull-to-refresh list with a custom row
 * adapter. loadDatas runs from initViews and on each pull, turning each GroupShop into a HashMap
 * in group_list. That same list backs MyAdapter and is read by BaseOnItemLisenter on clicks.
 * MyAdapter draws each row's picture, title and activity time, reusing row views through
 * ViewHolder tags.
 */
package com.jalsaren.community.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.FindListener;

import com.ralnetia.pulltorefreshlistview.PullToRefreshListView;
import com.jalsaren.community.R;
import com.jalsaren.community.adapter.CommunityBaseAdapter;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.GroupShop;
import com.jalsaren.community.lisenter.BaseOnItemLisenter;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 优惠团购
 */
public class GroupShopActivity extends BaseNoAddActivity {
	/**
	 * Rows carry "title", "date", "content", "price", "pic", "tel" and a ready-to-show "time"
	 * string.
	 */
	private LinkedList<HashMap<String, Object>> group_list = new LinkedList<>();
	private PullToRefreshListView pull_list;
	private MyAdapter adapter1;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_shop);
		initViews();
	}

	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// onSuccess replaces the rows and the header closes when the reload ends.
			loadDatas();
		}
	};

	public void initViews() {
		setHeaderTitle("优惠折扣");
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		adapter1 = new MyAdapter(this, group_list);
		pull_list.setAdapter(adapter1);
		pull_list.setOnRefreshListener(listener);
		pull_list.setOnItemClickListener(new BaseOnItemLisenter(this, group_list));
		loadDatas();
	}

	public void loadDatas() {
		BmobQuery<GroupShop> lps = new BmobQuery<>();
		lps.setLimit(30);
		// "createdAt" without a minus sign sorts ascending, so the oldest 30 offers are fetched.
		lps.order("createdAt");
		lps.findObjects(this, new FindListener<GroupShop>() {

			@Override
			public void onSuccess(List<GroupShop> list) {
				group_list.clear();
				for (GroupShop lp : list) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("title", lp.getTitle());
					map.put("date", lp.getCreatedAt());
					map.put("content", lp.getContent());
					map.put("price", lp.getPrice());
					map.put("pic", lp.getPic());
					map.put("tel", lp.getTel());
					// The label is joined here, so the adapter shows it as is; a null time appears
					// as "活动时间：null".
					map.put("time", "活动时间：" + lp.getTime());
					group_list.add(map);
				}
				adapter1.notifyDataSetChanged();
				pull_list.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				toast(msg);
				pull_list.onRefreshComplete();
			}
		});
	}

	/**
	 * Reads rows back as HashMaps through getDatas, so it relies on being given lists built like
	 * group_list.
	 */
	class MyAdapter extends CommunityBaseAdapter {

		public MyAdapter(Context context, List<?> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its view references in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_group_shop_template, null);
				holder.pic = (ImageView) convertView.findViewById(R.id.group_shop_pic);
				holder.title = (TextView) convertView.findViewById(R.id.group_shop_title);
				holder.time = (TextView) convertView.findViewById(R.id.group_shop_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> gs = (HashMap<String, Object>) getDatas().get(position);
			// "title" and "time" must be non-null; time always is, since it is built by
			// concatenation.
			holder.title.setText(gs.get("title").toString());
			holder.time.setText(gs.get("time").toString());
			BitmapUtils bu = new BitmapUtils(getContext());
			BmobFile f = (BmobFile) gs.get("pic");
			// Without a picture the placeholder is set explicitly, so a recycled row does not keep
			// the previous offer's image.
			if (f != null) {
				bu.display(holder.pic, f.getFileUrl(getContext()));
			} else {
				holder.pic.setImageResource(R.drawable.pic_loading);
			}
			return convertView;
		}
	}

	/**
	 * Caches the three views of one inflated row.
	 */
	public class ViewHolder {
		public ImageView pic;
		public TextView title;
		public TextView time;
	}
}
