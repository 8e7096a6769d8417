/*
 * Callback a caller implements to be told its data has changed.
 */
package com.jalsaren.community.dao;

public interface ICallBack
{
	public void notifDataChange();
}
