/*
 * Shop home screen with a grid of categories above a pull-to-refresh list of shops. loadDatas
 * fills the grid with categories whose type is above 0, sorted by type, and then calls asynLoad.
 * asynLoad fills the list with the shops whose hotType is 0. A grid tap opens
 * CommunityShopTypeDetails for that category. A list tap opens CommunityShopsDetail2 with the
 * row's map. The call icon adds one to the shop's call count on the server and dials. A pull-down
 * reloads only the shops.
 */
package com.jalsaren.community.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.ralnetia.pulltorefreshlistview.PullToRefreshListView;
import com.jalsaren.community.R;
import com.jalsaren.community.adapter.CommunityBaseAdapter;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.CommunityShop;
import com.jalsaren.community.bean.CommunityShopType;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/*
 * 社区商店功能实现的：类
 */
public class CommunityShops2 extends BaseNoAddActivity {

	private PullToRefreshListView pull_list;

	/**
	 * Each row map holds the shop under the single key "obj", the key CommunityShopsDetail2 reads.
	 */
	private LinkedList<HashMap<String, Object>> datas = new LinkedList<>();

	/**
	 * Each map holds "title" and "type"; the SimpleAdapter shows only "title", and the click
	 * handler reads both.
	 */
	private ArrayList<HashMap<String, Object>> gv_datas = new ArrayList<>();

	private MyAdapter adapter;

	private GridView gv;

	private SimpleAdapter gv_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_shops2);
		setHeaderTitle("社区商店");
		initViews();
	}

	public void initViews() {
		setHeaderTitle("社区商店");
		gv = (GridView) findViewById(R.id.community_shop_hot);
		gv_ad = new SimpleAdapter(this, gv_datas,
				R.layout.activity_community_shop_gv_row_detail,
				new String[] { "title" },
				new int[] { R.id.community_shop_gv_tx });
		gv.setAdapter(gv_ad);
		gv.setOnItemClickListener(new MyGridViewClick()); 

		pull_list = (PullToRefreshListView) findViewById(R.id.pull_lsv);
		adapter = new MyAdapter(this, datas);

		pull_list.setAdapter(adapter);

		pull_list.setOnRefreshListener(listener);// 下拉刷新

		pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long n) {
				Intent it = new Intent();
				it.setClass(CommunityShops2.this, CommunityShopsDetail2.class);
				Bundle bundle = new Bundle();
				// Subtracting 1 maps click position 1 to the first shop, index 0 in datas.
				bundle.putSerializable("row", datas.get(position - 1));
				it.putExtras(bundle);
				startActivity(it);
			}
		});

		loadDatas();// 加载类别以及分类
	}

	public void loadDatas() {

		BmobQuery<CommunityShopType> query = new BmobQuery<>();
		query.order("type");
		// Categories with type 0 or below are left out of the grid.
		query.addWhereGreaterThan("type", 0);
		query.findObjects(this, new FindListener<CommunityShopType>() {

			@Override
			public void onSuccess(List<CommunityShopType> list) {
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("title", list.get(i).getTitle());
					row.put("type", list.get(i).getType());
					// Rows are only appended here; loadDatas runs once, from initViews, so the
					// grid is filled once.
					gv_datas.add(row);
				}
				gv_ad.notifyDataSetChanged();
				// Shops are fetched only after the categories have arrived.
				asynLoad();
			}

			@Override
			public void onError(int arg0, String msg) {
				toast(msg);
			}
		});
	}

	public void asynLoad() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				BmobQuery<CommunityShop> qshops = new BmobQuery<>();
				// Only shops with hotType 0 appear in this list.
				qshops.addWhereEqualTo("hotType", 0);
				qshops.findObjects(CommunityShops2.this,
						new FindListener<CommunityShop>() {

							@Override
							public void onSuccess(List<CommunityShop> alls) {
								// Cleared first so that a pull-to-refresh replaces the shops
								// instead of appending them again.
								datas.clear();
								for (CommunityShop s : alls) {
									HashMap<String, Object> row = new HashMap<String, Object>();
									row.put("obj", s);
									datas.add(row);
								}
								adapter.notifyDataSetChanged();
								// The refresh header closes on success and on error alike.
								pull_list.onRefreshComplete();
							}

							@Override
							public void onError(int arg0, String msg) {
								toast(msg);
								pull_list.onRefreshComplete();
							}
						});
				return null;
			}

			protected void onPostExecute(Void result) {

			};
		}.execute();
	}

	public class MyGridViewClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> row = gv_datas.get(position);
			Intent it = new Intent();
			it.setClass(CommunityShops2.this, CommunityShopTypeDetails.class);
			// The type was stored from getType(); CommunityShopTypeDetails uses it as its query
			// filter.
			it.putExtra("type", (Integer) row.get("type"));
			it.putExtra("title", row.get("title").toString());
			startActivity(it);
		}
	}

	/**
	 * getView reads the activity's datas field, which is the same list passed to the super
	 * constructor.
	 */
	public class MyAdapter extends CommunityBaseAdapter {
		/**
		 * One BitmapUtils per adapter loads the pictures for all rows.
		 */
		BitmapUtils bu = null;

		public MyAdapter(Context context, List<?> datas) {
			super(context, datas);
			bu = new BitmapUtils(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.activity_community_shop_child2, null);
				holder.call = (TextView) convertView
						.findViewById(R.id.shop_child2_call_number);
				holder.name = (TextView) convertView
						.findViewById(R.id.shop_child2_name);
				holder.infor = (TextView) convertView
						.findViewById(R.id.shop_child2_tip);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.shop_child2_pic);
				holder.calls = (ImageView) convertView
						.findViewById(R.id.shop_child2_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CommunityShop cs = (CommunityShop) datas
					.get(position).get("obj");
			// A shop called 5 times shows "拨打:5次".
			holder.call.setText("拨打:" + cs.getCallNumber() + "次");
			holder.name.setText(cs.getTitle());
			// A missing description shows "暂无" through nullToString.
			holder.infor.setText(nullToString(cs.getInfor()));
			BmobFile pic = cs.getPic();
			// A shop without a picture shows pic_loading, not a recycled row's old picture.
			if (pic != null) {
				bu.display(holder.pic, pic.getFileUrl(getContext()));
			} else {
				holder.pic.setImageResource(R.drawable.pic_loading);
			}

			holder.calls.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A shop without a tel ignores the tap: no count change and no call.
					final String n = cs.getTel();
					if (n != null) {
						// The count goes up on the local object before the update is sent; the
						// call goes ahead whatever the update returns, since both callbacks are
						// empty.
						cs.setCallNumber(cs.getCallNumber() + 1);
						cs.update(getContext(), cs.getObjectId(),
								new UpdateListener() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onFailure(int arg0, String arg1) {
									}
								});
						Intent it = new Intent();
						it.setAction(Intent.ACTION_CALL);
						it.setData(Uri.parse("tel:" + n));
						CommunityShops2.this.startActivity(it);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Returns "暂无" for null and toString() for anything else.
	 */
	public String nullToString(Object s) {
		return s == null ? "暂无" : s.toString();
	}

	/**
	 * Caches a row's five views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView call;
		public TextView name;
		public TextView infor;
		public ImageView pic;
		public ImageView calls;
	}

	// 下拉刷新
	PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// 刷新
			// Only the shop list is reloaded; the grid categories stay as loaded.
			asynLoad();
		}
	};

}
