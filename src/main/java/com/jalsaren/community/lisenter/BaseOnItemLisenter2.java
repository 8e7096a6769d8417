/*
 * Click listener that sends one fixed row map to DetailActivity under the key row, whichever item
 * is clicked. Position and id are ignored, and the checks against screen classes have empty
 * bodies.
 */
package com.jalsaren.community.lisenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jalsaren.community.activity.CommunityService;
import com.jalsaren.community.activity.DetailActivity;
import com.jalsaren.community.activity.GroupShopActivity;
import com.jalsaren.community.activity.HouseLeaseActivity;
import com.jalsaren.community.activity.LifePloyActivity;
import com.jalsaren.community.activity.NewsActivity;

import java.util.HashMap;

public class BaseOnItemLisenter2 implements OnItemClickListener
{
	private Class c;
	private HashMap<String, Object> datas;      //要传入的数据,一般传一条数据,因为结果列表页面只要点击,就进入条目详情页面;
	private Context context;
	
	public BaseOnItemLisenter2(Context context, HashMap<String, Object> bs)
	{
		datas = bs;
		this.context = context;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		c = context.getClass();
		if(c == HouseLeaseActivity.class){
			
		}
		else if(c == LifePloyActivity.class){
				
			}
		else if(c == NewsActivity.class){
			
		}
		else if(c == GroupShopActivity.class){
			
		} else if(c == CommunityService.class){
		}
		//进入详情页面,传值;
		Intent it = new Intent();
		it.setClass(context, DetailActivity.class);
		
		Bundle bundle = new Bundle();
		// The same map instance given to the constructor is sent on every click. HashMap is
		// Serializable, so it can be carried in the Bundle.
		bundle.putSerializable("row", datas);
		it.putExtras(bundle);
		context.startActivity(it);
	}
	
}
