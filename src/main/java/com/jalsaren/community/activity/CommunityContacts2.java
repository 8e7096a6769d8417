/*
 * Builds a two-level contact directory from two queries run one after the other. First it loads
 * the ContactTag records, ordered by "type", into datas as one map per tag. Only after that
 * succeeds does LoadDataAsynTask fetch every ContactType and attach each one to the tag maps whose
 * "type" equals its ptype. notifDataChange then installs a new MyAdapter. Each row of that adapter
 * shows a tag name over a grid of contact names, and tapping a name opens CommunityContactDetails.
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
import com.jalsaren.community.bean.ContactTag;
import com.jalsaren.community.bean.ContactType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityContacts2 extends BaseNoAddActivity {

	ListView listview = null;
	MyAdapter adapter = null;
	/**
	 * Holds one map per tag, in query order. loadType sets "name", "type" and "data".
	 * LoadDataAsynTask adds "detail" (the names) and "all" (the ContactType objects), growing both
	 * in step so that index i refers to the same contact in each.
	 */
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

	/** 加载分类，两步走 */
	public void loadType() {
		BmobQuery<ContactTag> query = new BmobQuery<ContactTag>();
		// Sorting by "type" fixes the row order, and the adapter and the grid click listener both
		// index into datas by that order.
		query.order("type");
		query.findObjects(this, new FindListener<ContactTag>() {
			public void onSuccess(List<ContactTag> list) {
				Map<String, Object> map;
				for (ContactTag ct : list) {
					map = new HashMap<String, Object>();
					map.put("name", ct.getTitle());
					map.put("type", ct.getType());
					map.put("data", ct);
					// datas is not cleared here, so each call to loadType appends another full set
					// of tag maps.
					datas.add(map);
				}
				System.out.println("分类个数： " + datas.size());
				// The second query starts only inside this success callback, so the tag maps exist
				// before the matching loop reads them.
				new LoadDataAsynTask().execute();
			};

			public void onError(int code, String msg) {
				toast(msg);
			};
		});
	}

	/** 更新界面 */
	public void notifDataChange() {
		// A new adapter is built on every call instead of notifying the old one, so getCount and
		// getView read datas again from scratch.
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
	}

	public class LoadDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// doInBackground only starts the query and returns. The rows are filled in the query's
			// own callback, and onPostExecute has nothing to do.
			BmobQuery<ContactType> query = new BmobQuery<ContactType>();
			query.findObjects(CommunityContacts2.this,
					new FindListener<ContactType>() {
						public void onSuccess(List<ContactType> list) {
							for (int i = 0; i < list.size(); i++) {
								ContactType c = list.get(i);
								Integer type = c.getPtype();
								/** 确定类别 */
								for (int j = 0; j < datas.size(); j++) {
									Map<String, Object> map = datas.get(j);
									// The tag's type is read back through toString, so it works
									// whatever the stored type is. Integer.equals returns false
									// for a null ptype, so such a contact joins no tag. A contact
									// with ptype 3 joins every tag of type 3, so if two tags share
									// that type it is added to both.
									Integer tp = Integer.valueOf(map.get(
											"type").toString());
									if (tp.equals(type)) {
										// 先加名称，用来显示
										if (map.get("detail") == null) {
											// The first match creates the names list, and later
											// matches append to it. Row names therefore follow the
											// order of the ContactType query.
											ArrayList<String> gvs = new ArrayList<String>();
											gvs.add(c.getName());
											map.put("detail", gvs);
										} else {
											ArrayList<String> gvs = (ArrayList<String>) map
													.get("detail");
											gvs.add(c.getName());
											map.put("detail", gvs);
										}
										// 把数据也加进去
										ArrayList<ContactType> ary = (ArrayList<ContactType>) map
												.get("all");
										// "all" grows with "detail" at the same time, so grid cell
										// p always maps to all.get(p).
										if (ary == null) {
											ArrayList<ContactType> ary1 = new ArrayList<ContactType>();
											ary1.add(c);
											map.put("all", ary1);
										} else {
											ary.add(c);
											map.put("all", ary);
										}
									}
								}
							}
							// Runs once, after every contact has been placed, so the list is drawn
							// a single time with complete rows.
							notifDataChange();
						};

						public void onError(int code, String msg) {
							toast(msg);
						};
					});
			return null;
		}

		protected void onPostExecute(Void result) {
		};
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
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// its own GridView and click listener.
			View view = LinearLayout.inflate(context,
					R.layout.activity_community_contacts_row, null);
			Map<String, Object> map = datas.get(position);
			TextView type = (TextView) view
					.findViewById(R.id.contact_row_type);
			GridView gv = (GridView) view.findViewById(R.id.contact_row_detail);
			type.setText((map.get("name").toString()));

			/** 给它们加上点击 */
			ArrayList<String> gvs = (ArrayList<String>) map.get("detail");
			// A tag with no contacts shows one placeholder cell. The placeholder is not stored in
			// the map, so "detail" stays null and the click handler ignores taps on it.
			if (gvs == null) {
				gvs = new ArrayList<String>();
				gvs.add("暂时没数据");
			}
			ArrayAdapter<String> da = new ArrayAdapter<String>(context,
					R.layout.activity_community_contacts_row_detail, gvs);
			gv.setAdapter(da);
			// The listener keeps the row index, so a tap in any grid resolves against the tag that
			// row was built from.
			gv.setOnItemClickListener(new MyGridView(position));
			return view;
		}

		public class MyGridView implements AdapterView.OnItemClickListener {
			int index = -1;

			public MyGridView(int index) {
				this.index = index;
			}

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = datas.get(index);
				ArrayList<String> ary = (ArrayList<String>) map.get("detail");
				if (ary != null) {
					ArrayList<ContactType> al = (ArrayList<ContactType>) map
							.get("all");
					// The tapped grid position indexes "all" directly. For example, the third name
					// in a row opens the third ContactType attached to that tag.
					ContactType c = al.get(position);
					Intent it = new Intent();
					it.setClass(CommunityContacts2.this,
							CommunityContactDetails.class);
					// The value passed is the contact's own type, not its ptype.
					it.putExtra("type", c.getType());
					startActivity(it);
				}
			}
		}
	}
}
