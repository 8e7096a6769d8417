/*
 * Bmob user with an extra phone field, which has a setter only.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobUser;

/**
 * 用户,表名_User
 */
public class Users_ extends BmobUser
{
	private static final long	serialVersionUID	= 1L;
	
	private String	tel;
	
	public void setTel(String tel)
	{
		this.tel = tel;
	}
}
