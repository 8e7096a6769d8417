/*
 * Bmob row for a shop category, holding a display title and an integer type code read through
 * getters.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;

/**
 * 商店分类
 */
public class CommunityShopType extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private Integer	type;
	
	public String getTitle()
	{
		return title;
	}
	
	public Integer getType()
	{
		return type;
	}
}
