/*
 * Bmob row for a property-service message with title, content, phone, a type code and a list of
 * picture files. Type and pictures have setters only, which suits composing and saving a message;
 * title, content and phone can also be read back.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

import java.util.List;

/**
 * 物业服务消息,type: 1办事指南 2丢三落四 3邻里互动
 */
public class ServiceBean extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private String	tel;
	private Integer	type;
	private List<BmobFile>	pics;
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public String getTel()
	{
		return tel;
	}
	
	public void setTel(String tel)
	{
		this.tel = tel;
	}
	
	public void setType(Integer type)
	{
		this.type = type;
	}
	
	public void setPics(List<BmobFile> pics)
	{
		this.pics = pics;
	}
}
