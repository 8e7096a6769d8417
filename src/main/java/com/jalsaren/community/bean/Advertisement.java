/*
 * Bmob row for an advertisement holding text content, an uploaded photo file and a link URL; it
 * has getters only, so its values come from deserialisation.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 广告
 */
public class Advertisement extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	content;
	private BmobFile	photo;
	private String	url;
	
	public String getContent()
	{
		return content;
	}
	
	public BmobFile getPhoto()
	{
		return photo;
	}
	
	public String getUrl()
	{
		return url;
	}
}
