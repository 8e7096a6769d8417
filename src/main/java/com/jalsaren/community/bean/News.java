/*
 * Bmob row for a news item that exposes title, content and picture through getters; the type field
 * has no accessor in this class.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 新闻,按type分三类(0,1,2)
 */
public class News extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private BmobFile	pic;
	//查询列,由Gson按字段名填充
	private Integer	type;
	
	public String getTitle()
	{
		return title;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public BmobFile getPic()
	{
		return pic;
	}
}
