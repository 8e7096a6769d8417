/*
 * Bmob row for one contact holding title, descriptive content, phone number and an integer type,
 * all read through getters only.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;

/**
 * 通讯录联系人
 */
public class Contacts extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private String	tel;
	private Integer	type;
	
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
	
	public Integer getType()
	{
		return type;
	}
}
