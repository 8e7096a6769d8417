/*
 * Queries Bmob for at most five Advertisement records ordered by createdAt. It converts each
 * record into an AdInfo holding the image URL, the description and the link. The resulting list
 * goes to the context, which must implement PublishChange. A failed query shows a toast with the
 * server message.
 */
package com.jalsaren.community.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.jalsaren.community.bean.Advertisement;
import com.jalsaren.community.dao.PublishChange;
import com.ixrotra.adbanner.entity.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishLoader {
	private Context context;
	private List list=null;

	public PublishLoader(Context context) {
		this.context = context;
	}
	
	public void loadAdd(){
		BmobQuery<Advertisement> query = new BmobQuery<Advertisement>();
		// 返回5条数据
		query.setLimit(5);
		// 按创建时间排序
		query.order("createdAt");
		query.findObjects(context,new FindListener<Advertisement>(){
			@Override
			public void onSuccess(List<Advertisement> list) {
				// The context must implement PublishChange, or this cast throws when results
				// arrive.
				PublishChange pc = (PublishChange) context;
				pc.loadDates(changeToAdInfo(list));
			}

			@Override
			public void onError(int code, String msg) {
				Toast.makeText(context, "广告加载错误 : " +msg,
						10).show();
			}
		});
	}

	/**
	 * Keeps the query's order and returns one AdInfo per record. An empty list gives an empty
	 * result.
	 */
	public ArrayList<AdInfo> changeToAdInfo(List<Advertisement> list) {
		ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
		for (Advertisement ad : list) {
			// Each record must carry a photo, because getFileUrl is called on it directly.
			String img_url = ad.getPhoto().getFileUrl(context);
			String title = ad.getContent();
			AdInfo mAdInfo = new AdInfo();
			mAdInfo.setAdvImg(img_url);
			mAdInfo.setAdvDesc(title);
			mAdInfo.setAdvLink(ad.getUrl());
			mAdInfoList.add(mAdInfo);
		}
		return mAdInfoList;
	}
}
