/*
 * Base for list adapters over a given list. It keeps the context and the list, counts a null list
 * as empty, returns elements by position and uses the position as the item id, so subclasses only
 * supply getView.
 */
package com.jalsaren.community.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的公共部分,子类只需要实现getView
 */
public abstract class CommunityBaseAdapter extends BaseAdapter
{
	private Context	context;
	private List<?>	datas;
	
	public CommunityBaseAdapter(Context context, List<?> datas)
	{
		this.context = context;
		this.datas = datas;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	public List<?> getDatas()
	{
		return datas;
	}
	
	@Override
	public int getCount()
	{
		return datas == null ? 0 : datas.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
