/*
 * Shows a splash layout, registers the device installation and starts Bmob push and the Bmob SDK,
 * then opens CommuMainActivity after a 4000 ms delay and finishes itself. The delayed jump is
 * posted on a handler owned by the activity so that onDestroy can cancel it.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.bmob.push.BmobPush;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobPushManager;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseActivity;
import com.jalsaren.community.base.MyApplication;

public class SplashActivity extends BaseActivity {
	private MyApplication app;
	/**
	 * Created on the main thread, so the posted runnable runs there and can start an activity.
	 */
	private Handler handler = new Handler();
	@Override
    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_splash);
	        BmobInstallation.getCurrentInstallation(this).save();
	        // 启动推送服务
	        BmobPush.startWork(this, "YOUR_BMOB_APP_ID");
	        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
	        app = (MyApplication)getApplication();
	        new BmobPushManager<>(this);
	        
	         //延迟4s后跳转到主界面
	         handler.postDelayed(new Runnable() {
	        	 @Override
	        	 public void run() {
	        		 Intent it = new Intent();
	        		 // The splash finishes after starting the main screen, so Back from there does
	        		 // not return to it.
	        		 it.setClass(SplashActivity.this, CommuMainActivity.class);
	        		 startActivity(it);
	        		 SplashActivity.this.finish();
	        	 }
	         }, 4000);
    }

	@Override
	protected void onDestroy() {
		// 返回键离开时不再跳转到主界面
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
