/*
 * Bmob row for a house rental or sale listing with title, content, phone, an integer price, a type
 * and one picture. Every field has a setter, so a listing can be composed and saved. Price and
 * type have no getters, so readers of this class see only title, content, phone and picture.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 房屋租售,type为发布界面所选类别(1或2)
 */
public class HouseLease extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private String	tel;
	private Integer	price;
	private Integer	type;
	private BmobFile	pic1;
	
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
	
	public void setPrice(Integer price)
	{
		this.price = price;
	}
	
	public void setType(Integer type)
	{
		this.type = type;
	}
	
	public BmobFile getPic1()
	{
		return pic1;
	}
	
	public void setPic1(BmobFile pic1)
	{
		this.pic1 = pic1;
	}
}
