/*
 * Bmob row for a shop with text fields, a picture file, a call count, a category type and hotType,
 * which has no accessor. Only callNumber has a setter, so a client can change the count and save
 * it back, while every other field comes from the server.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 社区商店
 */
public class CommunityShop extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private String	address;
	private String	tel;
	private String	infor;
	private BmobFile	pic;
	private Integer	callNumber;
	private Integer	type;
	//查询列,由Gson按字段名填充
	private Integer	hotType;
	
	public String getTitle()
	{
		return title;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public String getTel()
	{
		return tel;
	}
	
	public String getInfor()
	{
		return infor;
	}
	
	public BmobFile getPic()
	{
		return pic;
	}
	
	public Integer getCallNumber()
	{
		return callNumber;
	}
	
	public void setCallNumber(Integer callNumber)
	{
		this.callNumber = callNumber;
	}
	
	public Integer getType()
	{
		return type;
	}
}
