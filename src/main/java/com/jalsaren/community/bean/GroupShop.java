/*
 * Bmob row for a group-buying offer with title, content, phone, time and price, the last two kept
 * as strings, plus one picture file, all read through getters.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 优惠团购
 */
public class GroupShop extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private String	tel;
	private String	time;
	private String	price;
	private BmobFile	pic;
	
	public String getTitle()
	{
		return title;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getTel()
	{
		return tel;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public String getPrice()
	{
		return price;
	}
	
	public BmobFile getPic()
	{
		return pic;
	}
}
