/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance only
 * works after that point. It also holds the logged-in user's objectId and a list of registered
 * activities; exit finishes each of them before killing the process.
 */
package com.jalsaren.community.base;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application
{
	private static MyApplication	instance;
	
	//当前登录用户的objectId,未登录时为null
	private String	objId;
	
	//打开过的界面,退出时统一关闭
	private List<Activity>	activities	= new LinkedList<Activity>();
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
	
	public static MyApplication getInstance()
	{
		return instance;
	}
	
	public String getObjId()
	{
		return objId;
	}
	
	public void setObjId(String objId)
	{
		this.objId = objId;
	}
	
	public void addActivity(Activity activity)
	{
		// Null and repeat registrations are skipped, so an activity added twice has one entry.
		if (activity != null && !activities.contains(activity))
		{
			activities.add(activity);
		}
	}
	
	//关闭所有界面并结束进程
	public void exit()
	{
		for (Activity activity : activities)
		{
			if (activity != null && !activity.isFinishing())
			{
				activity.finish();
			}
		}
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
