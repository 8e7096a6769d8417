/*
 * Shows the about screen under a fixed header title and sends taps on its buttons, told apart by
 * view id, to a toast, the registration screen or the application-wide exit.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.base.MyApplication;

/**
 * 关于我们
 * 
 */
public class AboutUs extends BaseNoAddActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();

	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		setHeaderTitle("关于我们");
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		int id = v.getId();
		// Any view id not listed falls through the switch and does nothing.
		switch (id) {
		case R.id.about_us_about:
			toast("关于我们……");
			break;
		case R.id.about_us_register:
			Intent it = new Intent();
			it.setClass(AboutUs.this, RegisterActivity.class);
			startActivity(it);
			break;
		case R.id.about_us_update:
			toast("已经是最新版本了！");
			break;
		case R.id.about_us_exit:
			// Exit goes through the shared MyApplication instance instead of finishing only this
			// screen.
			MyApplication app = MyApplication.getInstance();
			app.exit();
			break;
		}
	}
}
