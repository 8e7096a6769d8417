/*
 * Bmob row for a leisure-life entry holding a title, content and phone number, read through
 * getters only.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;

/**
 * 休闲生活
 */
public class LifePloy extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private String	tel;
	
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
}
