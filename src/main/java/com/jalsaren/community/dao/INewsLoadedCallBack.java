/*
 * Callback told how many news items have finished loading.
 */
package com.jalsaren.community.dao;

public interface INewsLoadedCallBack
{
	public void loadedUpdate(int count);
}
