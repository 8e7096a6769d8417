/*
 * Shows shops grouped by category in an ExpandableListView. Until the first query answers, the
 * groups are the four built-in names in types. loadDatas then replaces types with category titles
 * from CommunityShopType, sorted by type, and calls asynLoad. asynLoad fetches every CommunityShop
 * and puts each one into ashops at index type − 1, so the shop type numbers must line up with the
 * sorted categories, starting at 1. MyExpandableAdapter reads types and ashops directly. A tap on
 * a child opens CommunityShopsDetail, and a tap on the call icon dials the shop.
 */
package com.jalsaren.community.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.CommunityShop;
import com.jalsaren.community.bean.CommunityShopType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 社区商店功能实现的类
 */
public class CommunityShops extends BaseNoAddActivity {

	//商店类型
	String[] types = new String[] { "吃的", "喝的", "用的", "玩的" };
	//商店内容
	String[][] shops = new String[][] {
			new String[] { "螺蛳粉", "来一个面包房", "好一家食府", "又一春粉店" },
			new String[] { "旺仔奶茶店", "小奶熊", "台湾御园" },
			new String[] { "芙蓉兴盛超市", "好工具五金店" }, new String[] { "下一次天河" } };

	/**
	 * Index i holds the shops of group i; it is empty until the category query has added one list
	 * per category.
	 */
	ArrayList<ArrayList<CommunityShop>> ashops = new ArrayList<>();

	ExpandableListView list = null;

	MyExpandableAdapter dapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_shops);
		setHeaderTitle("社区商店");   

		list = (ExpandableListView) findViewById(R.id.community_shops_type);
		loadDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new adapter is built on every resume; it holds no data of its own and reads types and
		// ashops again.
		dapter = new MyExpandableAdapter(this);

		list.setAdapter(dapter);
		System.out.println("适配器工作……");
		list.setOnChildClickListener(onChildClickListener);
	}

	public void loadDatas() {
		BmobQuery<CommunityShopType> query = new BmobQuery<>();
		// The category order sets each group's index; shop type n goes to index n − 1.
		query.order("type");
		query.findObjects(this, new FindListener<CommunityShopType>() {

			@Override
			public void onSuccess(List<CommunityShopType> list) {
				// Replaces the built-in names, so the group count becomes the number of categories
				// returned.
				types = new String[list.size()];
				for (int i = 0; i < types.length; i++) {
					// Adds one empty shop list per category so every group index has a list in
					// ashops.
					ashops.add(new ArrayList<CommunityShop>());
					types[i] = list.get(i).getTitle();
				}
				dapter.notifyDataSetChanged();
				// Shops load only after the categories, because asynLoad files them into the slots
				// made above.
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

				// No filter, so every shop is fetched and sorted into its group on the client.
				BmobQuery<CommunityShop> qshops = new BmobQuery<>();
				qshops.findObjects(CommunityShops.this,
						new FindListener<CommunityShop>() {

							@Override
							public void onSuccess(List<CommunityShop> alls) {
								// Each group is emptied first so that a reload does not add the
								// same shops twice.
								for (int i = 0; i < ashops.size(); i++) {
									ashops.get(i).clear();
								}
								for (CommunityShop s : alls) {
									int type = s.getType();
									// Type 1 goes to index 0; a shop of type 3 lands in the third
									// group.
									ashops.get(type - 1).add(s);
								}
								// The shops arrive after onPostExecute has run, so the groups
								// are refreshed here.
								dapter.notifyDataSetChanged();
							}

							@Override
							public void onError(int arg0, String arg1) {
								toast(arg1);
							}
						});
				return null;
			}

			protected void onPostExecute(Void result) {
				dapter.notifyDataSetChanged();
			};
		}.execute();
	}

	class MyExpandableAdapter extends BaseExpandableListAdapter {
		Context context;

		public MyExpandableAdapter(Context c) {
			context = c;
		}

		@Override
		public int getGroupCount() {
			// Counts groups from types: 4 built-in names before the query returns, then one per
			// category.
			return types.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The built-in groups have no shop lists until the type query returns.
			return groupPosition < ashops.size() ? ashops.get(groupPosition).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return types[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ashops.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new view is inflated for every group and convertView is ignored, so nothing
			// carries over from a recycled row.
			View view = LinearLayout.inflate(context, R.layout.activity_community_shop_group,
					null);
			TextView tv = (TextView)view.findViewById(R.id.community_shop_group_id);
			tv.setText(types[groupPosition]);
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = 	LinearLayout.inflate(context, R.layout.activity_community_shop_child,
					null);
			final CommunityShop csp = ashops.get(groupPosition).get(childPosition);
			TextView tv = (TextView)view.findViewById(R.id.community_shop_child_id);
			tv.setText(csp.getTitle());
			// Appending "" means a null content shows as the text "null".
			String detail = csp.getContent()+"";
			// For example, content "Noodles", tel "123" and address "Main St" give
			// "Noodles,电话：123,地址：Main St".
			detail += ",电话："+ csp.getTel() + ",地址：" + csp.getAddress() ;
			TextView tv_2 = (TextView)view.findViewById(R.id.community_shop_child_detail);
			tv_2.setText(detail);

			ImageView call = (ImageView)view.findViewById(R.id.community_shop_child_call);
			call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setAction(Intent.ACTION_CALL);
					// Dials the shop's tel directly, without the detail screen.
					it.setData(Uri.parse("tel:"+csp.getTel()));
					CommunityShops.this.startActivity(it); 
				}
			});
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, or the child click listener below would not get the
			// tap.
			return true;
		}
	}

	//子选项点击事件
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) { 
			   Intent it = new Intent();
			   it.setClass(CommunityShops.this, CommunityShopsDetail.class);
			   // Uses the same group and child indexing as the adapter, so the shop matches the
			   // tapped row.
			   CommunityShop csp = ashops.get(groupPosition).get(childPosition);
			   Bundle bundle = new Bundle();
			   // The shop is put into a map under "row", and the map into the bundle under "row";
			   // CommunityShopsDetail unwraps both levels.
			   HashMap<String,Object> row = new HashMap<>();
			   row.put("row",csp);
			   bundle.putSerializable("row", row); 
			   it.putExtras(bundle);
			   startActivity(it);      
			// Returning true marks the tap as handled.
			return true;
		}
	};
}
