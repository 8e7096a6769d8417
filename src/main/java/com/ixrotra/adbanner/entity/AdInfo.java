/*
 * Mutable holder for one banner advertisement's image URL, description and link; AdBannerView
 * loads each page's image from advImg and uses advDesc as that page's content description.
 */
package com.ixrotra.adbanner.entity;

/**
 * 一条广告:图片地址,描述,点击后打开的链接
 */
public class AdInfo
{
	private String	advImg;
	private String	advDesc;
	private String	advLink;
	
	public String getAdvImg()
	{
		return advImg;
	}
	
	public void setAdvImg(String advImg)
	{
		this.advImg = advImg;
	}
	
	public String getAdvDesc()
	{
		return advDesc;
	}
	
	public void setAdvDesc(String advDesc)
	{
		this.advDesc = advDesc;
	}
	
	public String getAdvLink()
	{
		return advLink;
	}
	
	public void setAdvLink(String advLink)
	{
		this.advLink = advLink;
	}
}
