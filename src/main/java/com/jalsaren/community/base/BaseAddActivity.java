/*
 * Base for screens with an ad banner. A subclass stores the banner view and its ad list through
 * the setters, then sends messages to the handler from getHanlder. A message with what set to
 * AD_ONCLICK and the ad index in obj opens that ad's link in CommunityShowAd. setAddAnimalShow
 * swaps the header image for the banner container with a fade-in.
 */
package com.jalsaren.community.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalsaren.community.R;
import com.jalsaren.community.activity.CommunityShowAd;
import com.ixrotra.adbanner.entity.AdInfo;
import com.ixrotra.adbanner.view.AdBannerView;

import java.util.ArrayList;

public class BaseAddActivity extends BaseActivity
{
	private AdBannerView mAdBannerView = null;
	private ArrayList<AdInfo> mAdInfoList;

	/**
	 * Message code the handler treats as an ad tap.
	 */
	private static final int AD_ONCLICK = 0x44;
	
	
	
	
	
	public AdBannerView getmAdBannerView()
	{
		return mAdBannerView;
	}
	public void setmAdBannerView(AdBannerView mAdBannerView)
	{
		this.mAdBannerView = mAdBannerView;
	}
	public ArrayList<AdInfo> getmAdInfoList()
	{
		return mAdInfoList;
	}
	public void setmAdInfoList(ArrayList<AdInfo> mAdInfoList)
	{
		this.mAdInfoList = mAdInfoList;
	}
	
	
	//点击广告后打开广告页面
	private Handler mHandler = new Handler()
	{
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
	           	case AD_ONCLICK:
	           		// obj may be any object whose string form is an integer; for example 2 selects
	           		// the third entry of mAdInfoList. The list must be set through setmAdInfoList
	           		// before a tap arrives.
	           		int index = Integer.parseInt(msg.obj.toString());
	                AdInfo adInfo = mAdInfoList.get(index);
	                Toast.makeText(getApplicationContext(),"点击广告为：" + adInfo.getAdvLink(),1000).show();
	                Intent it = new Intent();
	                it.setClass(getApplicationContext(), CommunityShowAd.class);
	                // The ad link travels to CommunityShowAd under the extra key url.
	                it.putExtra("url", adInfo.getAdvLink());
	                startActivity(it);
	           		break;
           }
		}
	};
	
	public Handler getHanlder(){
		return mHandler;
	}
	public void setAddAnimalShow(){
		ImageView im = (ImageView) findViewById(R.id.head_add_image_id);
		im.setVisibility(View.GONE);
		LinearLayout ly = (LinearLayout) findViewById(R.id.head_add_id);
		ly.setVisibility(View.VISIBLE);
		// The container fades from fully transparent to opaque over one second and keeps its final
		// state.
		AlphaAnimation  animal = new AlphaAnimation(0, 1);
		animal.setDuration(1000L);
		animal.setFillAfter(true);
		ly.setAnimation(animal);
	}
	
}
