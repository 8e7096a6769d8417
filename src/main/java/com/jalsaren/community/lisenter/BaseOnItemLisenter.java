/*
 * Click listener for lists that show a header row. It takes the clicked row's map from the
 * supplied list and passes it to DetailActivity2 under the key row. The checks against screen
 * classes have empty bodies, so every context leads to the same screen.
 */
package com.jalsaren.community.lisenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jalsaren.community.activity.CommunityService;
import com.jalsaren.community.activity.DetailActivity2;
import com.jalsaren.community.activity.GroupShopActivity;
import com.jalsaren.community.activity.HouseLeaseActivity;
import com.jalsaren.community.activity.LifePloyActivity;
import com.jalsaren.community.activity.NewsActivity;

import java.util.HashMap;
import java.util.List;

public class BaseOnItemLisenter implements OnItemClickListener
{
	private Class c;
	private List<?> datas;      //要传入的数据,一般传一条数据,因为结果列表页面只要点击,就进入条目详情页面;
	private Context context;
	
	public BaseOnItemLisenter(Context context, List<?> bs)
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
		it.setClass(context, DetailActivity2.class);
		
		Bundle bundle = new Bundle();
		// The header sits at position 0, so position 1 maps to datas index 0. Each element must be
		// a HashMap<String, Object> for the cast to succeed and for the map to go into the Bundle
		// as Serializable.
		HashMap<String, Object> row = (HashMap<String, Object>) datas.get(position - 1); //position下标开始位置是1,因为显示的第一条是头部;
		bundle.putSerializable("row", row);
		it.putExtras(bundle);
		context.startActivity(it);
	}
	
}
