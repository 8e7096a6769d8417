/*
 * Bmob row for a contact entry with a name, its own type code and its category's code, all exposed
 * through getters only.
 */
package com.jalsaren.community.bean;

import cn.bmob.v3.BmobObject;

/**
 * 通讯录条目,ptype为所属分类(ContactTag)的type
 */
public class ContactType extends BmobObject
{
	private static final long	serialVersionUID	= 1L;
	
	private String	name;
	private Integer	type;
	private Integer	ptype;
	
	public String getName()
	{
		return name;
	}
	
	public Integer getType()
	{
		return type;
	}
	
	public Integer getPtype()
	{
		return ptype;
	}
}
