/*
 * Bmob row for a second-hand listing with title, content, phone and up to three picture files.
 * Every field has a setter, so a listing can be built on the client and saved. Of the three
 * pictures, only pic1 has a getter.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 二手市场
 */
public class FleaMarkert extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	title;
	private String	content;
	private String	tel;
	private BmobFile	pic1;
	private BmobFile	pic2;
	private BmobFile	pic3;
	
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
	
	public BmobFile getPic1()
	{
		return pic1;
	}
	
	public void setPic1(BmobFile pic1)
	{
		this.pic1 = pic1;
	}
	
	public void setPic2(BmobFile pic2)
	{
		this.pic2 = pic2;
	}
	
	public void setPic3(BmobFile pic3)
	{
		this.pic3 = pic3;
	}
}
