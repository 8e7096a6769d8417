/*
 * Base for list screens with publish buttons. new_edit and new_edit2 choose which publish screen
 * to open by comparing the runtime class of the subclass instance against known screens.
 */
package com.jalsaren.community.base;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalsaren.community.activity.CommunityServiceDetails;
import com.jalsaren.community.activity.CommunityServicePublish;
import com.jalsaren.community.activity.FleaMarkertActivity;
import com.jalsaren.community.activity.FleaMarkertPublish;
import com.jalsaren.community.activity.HouseLeaseActivity;
import com.jalsaren.community.activity.HouseLeasePublish;
import com.jalsaren.community.activity.LifePloyActivity;

public class BaseNoAddActivity extends BaseActivity{
	 public void new_edit(View v){
    	 Class c = getClass();
    	 
    	 Intent it = new Intent();
    	 // When no user is logged in, the login dialog is shown and the method returns before any
    	 // screen opens.
    	 if(!isLogined()){
    		 showDialog();
    		 return;
    	 }
    	 
    	 // For LifePloyActivity only a message is shown and no screen is started.
    	 if(c == LifePloyActivity.class){
    		 Toast.makeText(this, "休闲发布界面", 10).show();
    	 } 
    	 else if(c == HouseLeaseActivity.class){
    		 Toast.makeText(this, "房屋出租发布界面", 10).show();
    		 it.setClass(getApplicationContext(), HouseLeasePublish.class);
    		 startActivity(it);
    	 }
    	
     }
	 
	 public void new_edit2(View v){
    	 Class c = getClass();
    	 
    	 Intent it = new Intent();
    	 
    	 // Unlike new_edit, this method makes no login check before starting the publish screen.
    	 if(c == FleaMarkertActivity.class){
    		 it.setClass(this, FleaMarkertPublish.class);
    	 } 
    	 
    	 else if(c == CommunityServiceDetails.class){
    		 it.setClass(this, CommunityServicePublish.class);
    	 }
    	 
    	 startActivity(it);
     }
}
