/*
 * Logs a user in against Bmob with the typed name and password and, on success, stores the user's
 * object id in the application object. Results appear in a dialog whose OK button closes the
 * screen only after a successful login. A separate button opens the registration screen.
 */
package com.jalsaren.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.listener.SaveListener;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseActivity;
import com.jalsaren.community.base.MyApplication;
import com.jalsaren.community.bean.Users_;

public class LoginActivity extends BaseActivity{
	private EditText user_name;
	private EditText user_pwd;
	MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		app = (MyApplication)getApplication();
	}
	
	public void login(View v){
		// The fields are looked up on every click rather than in onCreate.
		user_name = (EditText)findViewById(R.id.login_username_edit);
		user_pwd = (EditText)findViewById(R.id.login_password_edit);
		String name = user_name.getText().toString();
		String pwd = user_pwd.getText().toString();
		final Users_ u = new Users_();
		u.setUsername(name);
		u.setPassword(pwd);
		u.login(this, new SaveListener() {
			
			@Override
			public void onSuccess() {
				toast("登录成功！",true);
				// Runs right after the dialog is shown and before the user can press OK, so the id
				// is stored before the activity finishes.
				app.setObjId(u.getObjectId());
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				toast("登录失败！用户名或密码错误，请重试!"+arg1,false);
			}
		});
	}
	/**
	 * The ok flag decides whether pressing OK finishes the activity. Failure messages leave the
	 * form open for another try.
	 */
	public void toast(String msg,final boolean ok){
		new AlertDialog.Builder(this).setTitle("消息").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(ok)
					finish();
			}
		}).show();
	}
	/**
	 * Login stays on the back stack, so leaving registration lands here again.
	 */
	public void new_register(View v){
		Intent it = new Intent();
		it.setClass(this, RegisterActivity.class);
		startActivity(it);
	}
}
