/*
 * Shows one item's details from the HashMap passed under the "row" intent extra. The title,
 * creation date and content fill fixed views, while an optional picture and an optional phone
 * number are added as new views at the end of the content layout. initView must run before
 * loadDates so that the views are found first. The author line shows the app name.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

public class DetailActivity2 extends BaseActivity {

	TextView title = null;
	TextView details_title = null;
	TextView content = null;
	TextView author, tdate, tel;
	LinearLayout layout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		initView();
		loadDates();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
    public void initView() {
		setHeaderTitle("详情");
		author = (TextView) findViewById(R.id.details_author);
		tdate = (TextView) findViewById(R.id.details_date);
		content = (TextView) findViewById(R.id.details_content);
		details_title = (TextView) findViewById(R.id.details_title);
		layout = (LinearLayout) findViewById(R.id.detail_content_layout);
	}

	public void loadDates() {
		Intent it = getIntent();
		HashMap<String, Object> row = (HashMap<String, Object>) it.getExtras().get("row");
		// "title" and "date" must be present, since toString is called on them.
		details_title.setText(row.get("title").toString());
		author.setText(getResources().getString(R.string.app_name));
		tdate.setText(row.get("date").toString());
		content.setText(" " + row.get("content"));
		Object pic = row.get("pic");
		if (pic != null) {
			BmobFile file = (BmobFile) pic;
			ImageView iv = new ImageView(this);
			iv.setPadding(5, 5, 5, 5);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(lp);
			// The launcher icon shows until BitmapUtils finishes loading the file's URL into the
			// same view.
			iv.setImageResource(R.drawable.ic_launcher);
			BitmapUtils bu = new BitmapUtils(this);
			bu.display(iv, file.getFileUrl(this));
			layout.addView(iv);
		}
		// Concatenating with "" turns a missing or null "tel" into the text "null", which is why
		// the check compares against that string; tl itself is never null.
		String tl = "" + row.get("tel");
		System.out.println("tel : " + tl);
		if (tl != null && !tl.equals("null")) {
			// The number gets its own full-width, right-aligned blue line after any picture.
			TextView telv = new TextView(this);
			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			telv.setLayoutParams(layoutParam);
			telv.setText("联系电话：" + tl);
			telv.setTextSize(18);
			telv.setTextColor(Color.BLUE);
			telv.setPadding(10, 10, 10, 10);
			telv.setGravity(Gravity.RIGHT);
			layout.addView(telv);
		}

	}

	/**
	 * @Description 必要时，用来获取object和class 还没完全实现
	 */
	public void loadDates2() {
		Intent it = getIntent();
		HashMap<String, Object> row = (HashMap<String, Object>) it.getExtras().get("row");
		Class c = (Class) row.get("class");
		String s = (String) row.get("id");

		BmobQuery<Object> query = new BmobQuery<>(c.getSimpleName());
	}
}
