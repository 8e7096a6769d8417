/*
 * Builds the convenience directory: one list row per contact category, each with a grid of contact
 * names. loadType fetches ContactType records ordered by type into datas, then starts
 * LoadDataAsynTask. That task's query fetches Contacts records and appends each one to every row
 * with the same type, storing names under "detail" and records under "all". notifDataChange then
 * sets a new MyAdapter over datas. Tapping a name opens CommunityContactDetails for that row's
 * type.
 */
package com.jalsaren.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.ContactType;
import com.jalsaren.community.bean.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区通讯录
 * 
 */
public class CommunityContacts extends BaseNoAddActivity {
	ListView listview = null;
	MyAdapter adapter = null;
	ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_contacts);
		listview = (ListView) findViewById(R.id.contact_listview);

		initData();

		setHeaderTitle("便民通讯录");
	}

	public void initData() {
		loadType();
	}

	public void loadType() {
		BmobQuery<ContactType> query = new BmobQuery<ContactType>();
		query.order("type");
		query.findObjects(this, new FindListener<ContactType>() {

			@Override
			public void onSuccess(List<ContactType> list) {
				for (ContactType ct : list) {
					// Each category row keeps its name, its type and the ContactType record
					// itself.
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("name", ct.getName());
					row.put("type", ct.getType());
					row.put("data", ct);
					datas.add(row);
				}

				// 接着加载数据
				System.out.println("分类个数： " + datas.size());
				(new LoadDataAsynTask()).execute();
			}

			@Override
			public void onError(int e, String m) {
				toast(m);
			}
		});
	}

	public class LoadDataAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// findObjects hands its results to the listener, so doInBackground returns null
			// straight away and onPostExecute has nothing to do; the adapter is set in onSuccess.
			BmobQuery<Contacts> query = new BmobQuery<Contacts>();
			// 按分类把联系人归到对应的行
			query.findObjects(CommunityContacts.this,
					new FindListener<Contacts>() {

						@Override
						public void onSuccess(List<Contacts> list) {
							for (int i = 0; i < list.size(); i++) {
								Contacts c = list.get(i);
								Integer type = c.getType();
								for (int j = 0; j < datas.size(); j++) {
									HashMap<String, Object> row = (HashMap<String, Object>) datas.get(j);
									// The row type goes through toString and Integer.valueOf, so a
									// contact of type 3 joins every row whose type reads as 3, and
									// a duplicate category type gets it twice.
									Integer tp = Integer.valueOf(row.get("type")
											.toString());
									if (tp.equals(type)) {
										// detail holds the names shown in the grid, and all holds
										// the full Contacts records in the same order.
										if (row.get("detail") == null) {
											ArrayList<String> gvs = new ArrayList<String>();
											gvs.add(c.getTitle());
											row.put("detail", gvs);
										} else {
											ArrayList<String> gvs = (ArrayList<String>) row
													.get("detail");
											gvs.add(c.getTitle());
											row.put("detail", gvs);
										}

										ArrayList<Contacts> ary = (ArrayList<Contacts>) row
												.get("all");
										if (ary == null) {
											ArrayList<Contacts> ary1 = new ArrayList<Contacts>();
											ary1.add(c);
											row.put("all", ary1);
										} else {
											ary.add(c);
											row.put("all", ary);
										}
									}
								}
							}

							// Runs once, after all contacts are grouped, so the list appears only
							// when grouping succeeds; if the contact query fails, no adapter is
							// ever set.
							notifDataChange();
						}

						@Override
						public void onError(int e, String m) {
							toast(m);
						}

					});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}

	public void notifDataChange() {
		// A fresh adapter is set each time instead of calling notifyDataSetChanged.
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取控件
			View view = LinearLayout.inflate(context,
					R.layout.activity_community_contacts_row, null);
			// 列表中页面加载数据
			HashMap<String, Object> row = (HashMap<String, Object>) datas
					.get(position);
			TextView type = (TextView) view.findViewById(R.id.contact_row_type);
			GridView gv = (GridView) view
					.findViewById(R.id.contact_row_detail);
			type.setText(row.get("name").toString());

			ArrayList<String> gvs = (ArrayList<String>) row.get("detail");
			// A category without contacts shows one placeholder cell, and tapping it still opens
			// the details screen for that type.
			if (gvs == null) {
				gvs = new ArrayList<String>();
				gvs.add("暂时没数据");
			}
			ArrayAdapter<String> da = new ArrayAdapter<String>(context,
					R.layout.activity_community_contacts_row_detail, gvs);

			gv.setAdapter(da);

			// The listener gets the outer row position, not the grid cell, so any name in a row
			// opens the whole category.
			gv.setOnItemClickListener(new MyGridView(position));

			return view;
		}

		/**
		 * index keeps the row position, whose type is passed on to CommunityContactDetails.
		 */
		public class MyGridView implements AdapterView.OnItemClickListener {
			int index = -1;

			public MyGridView(int i) {
				index = i;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi,
					long id) {

				Intent it = new Intent();
				it.setClass(CommunityContacts.this,
						CommunityContactDetails.class);
				// The type is converted to Integer, so it arrives as an int, which is what the
				// details screen reads with getIntExtra.
				it.putExtra("type", Integer.valueOf(datas.get(index).get("type").toString()));
				startActivity(it);
			}

		}
	}
}
