/*
 * Callback that receives a loaded list of ad entries.
 */
package com.jalsaren.community.dao;

import com.ixrotra.adbanner.entity.AdInfo;

import java.util.ArrayList;

public interface PublishChange
{

	public void loadDates(ArrayList<AdInfo> list);
}
