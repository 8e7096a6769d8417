/*
 * Common base for the app's screens. onCreate removes the window title and relaxes the thread
 * policy before the layout is set. Helpers read login state from the application object, set a
 * header label, close the screen, offer a login prompt and show short messages. Subclasses call
 * isLogined and showDialog together to gate publishing.
 */
package com.jalsaren.community.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaren.community.R;
import com.jalsaren.community.activity.LoginActivity;

public class BaseActivity extends Activity
{
	
	private MyApplication	app;
	
	public BaseActivity()
	{
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// requestWindowFeature must run before any content is added, so it is called ahead of
		// super.onCreate and before a subclass calls setContentView.
		setWindowNoTitle();
		//设置主线程访问网络
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		
	}
	
	//初始化标题
	public void setHeaderTitle(String title)
	{
		// This assumes the current layout contains head_back_msg. A null title leaves the existing
		// text unchanged.
		TextView header_title = (TextView) findViewById(R.id.head_back_msg);
		if (title != null)
		{
			header_title.setText(title);
		}
	}
	
	private void setWindowNoTitle()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public MyApplication getApp()
	{
		// The application object is stored in app on every read and must be a MyApplication for
		// the cast to succeed.
		return app =  (MyApplication) getApplication();
	}
	
	public boolean isLogined(){
		// A user counts as logged in when the application holds a non-null object id.
		return getApp().getObjId() != null;
	}
	/**
	 * It takes a View so it can be bound as a click handler from layout XML.
	 */
	public void toback(View v){
		this.finish();
	}
	public void showDialog(){
		new AlertDialog.Builder(this).setTitle("用户登录").setMessage("需要登录才可以发表，确定登录吗？")
		.setPositiveButton("立即登录", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){
				// This opens LoginActivity from the application context; the cancel button has no
				// listener and only dismisses the dialog.
				Intent it = new Intent();
	    		it.setClass(getApplicationContext(), LoginActivity.class);
	    		startActivity(it);
			}
		})
		.setNeutralButton("取消", null)
		.show();
	}
	
	public void toast(String msg){
		Toast.makeText(this, msg, 10).show();
	}
}
