/*
 * Builds the home screen: a nine-cell grid of feature entries plus an ad banner. onCreate sets up
 * the push backend, then the grid views, then fills the grid rows from four parallel arrays. It
 * then asks PublishLoader for ads, which come back through loadDates, the PublishChange callback,
 * and are wired into the banner there. A grid tap opens the activity at the same index in
 * jump_class. The activity registers itself with MyApplication last.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.bmob.push.BmobPush;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseAddActivity;
import com.jalsaren.community.base.MyApplication;
import com.jalsaren.community.dao.PublishChange;
import com.jalsaren.community.utils.PublishLoader;
import com.ixrotra.adbanner.entity.AdInfo;
import com.ixrotra.adbanner.view.AdBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommuMainActivity extends BaseAddActivity implements PublishChange{
	  private AdBannerView mAdBannerView=null;
	  private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
	  /**
	   * Request id set on the banner as its click flag, so ad taps reaching the handler from
	   * getHanlder() can be told apart by this value.
	   */
	  private static final int AD_ONCLICK =68;
	
	/**
	 * pic_ids, titles, click_names and jump_class are parallel arrays: entry i of each describes
	 * grid cell i, so all four must keep the same length and order; initData loops to
	 * titles.length, so a shorter array would throw ArrayIndexOutOfBoundsException.
	 */
	int[] pic_ids = {R.drawable.pic_news,R.drawable.pic_community_service,R.drawable.pic_house_lease,
			R.drawable.pic_contacts,R.drawable.pic_community_shop,
			R.drawable.pic_flea_market,R.drawable.pic_ploy_life,R.drawable.pic_group_shop,R.drawable.pic_about_us};
	String[] titles = {"新闻中心","物业服务","房屋租售","社区联系","社区商店","二手市场","休闲娱乐","优惠折扣","关于我们"};
	/**
	 * Stored in each row under click_name, but the adapter binds only pic and title.
	 */
	String[] click_names = {"news_center","service_center","house_lease","ddd","community_shop","flea_market","ploy_click","group_shop","about_us"};
	Class[] jump_class = {NewsActivity.class,CommunityService.class,
			HouseLeaseActivity.class,CommunityContacts2.class,CommunityShops2.class,
			FleaMarkertActivity.class,LifePloyActivity.class,GroupShopActivity.class,AboutUs.class};
	
	GridView gv = null;
	SimpleAdapter sa = null;
	/**
	 * Backs the SimpleAdapter; rows are added once, in initData.
	 */
	ArrayList<Map<String, Object>> das = new ArrayList<Map<String, Object>>();
	MyApplication app = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		initPublish();
		
		// initView must run before initData, because initData calls notifyDataSetChanged on sa,
		// which initView creates; the reverse order would throw NullPointerException.
		initView();
		
		initData();
		
		app = MyApplication.getInstance();
		app.addActivity(this);
		
	}
	
	//初始化application id
	public void initPublish()
	{
			//初始化Bmob
			Bmob.initialize(this, "YOUR_BMOB_APPLICATION_ID");
			//保存当前设备到installation表
			BmobInstallation.getCurrentInstallation(this).save();
			
	        //开始使用推送功能
			BmobPush.startWork(this, "YOUR_BMOB_APPLICATION_ID");
			Bmob.initialize(this, "YOUR_BMOB_APPLICATION_ID");
	}

	private void initView() {
		
		gv = (GridView) findViewById(R.id.main_grid);
		
		//各个参数的含义：1-上下文，2-各个组件的数据源，3-item布局文件，4-数据源的字段名数组，5-与字段名对应的控件id数组
		sa = new SimpleAdapter(this,das,R.layout.activity_main_gv_template,
				new String[]{"pic","title"},
				new int[]{R.id.activity_main_gridview_pic,R.id.activity_main_gridview_title});
		
		gv.setAdapter(sa);
		
		//为每个grid添加点击事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posi, long id) {
				//posi恰好和每个模块的序号一致，所以直接根据posi获取模块对应的class
				jump(jump_class[posi]);
			}
		});
	}

	//初始化数据
	private void initData() {
		
		for(int i = 0;i<titles.length;i++)
		{
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("pic", pic_ids[i]);
			row.put("title", titles[i]);
			row.put("click_name", click_names[i]);
			das.add(row);
		}
		
		//刷新数据
		sa.notifyDataSetChanged();
		
		//加载广告
		new PublishLoader(this).loadAdd();
		
	}
	
	/**
	 * The banner view is looked up on each call and passed, with the ad list, to the base class
	 * setters; the click flag is set before init hands the banner the handler and the ads.
	 */
	@Override
	public void loadDates(ArrayList<AdInfo> ls)
	{
		mAdInfoList = ls;
		
		 mAdBannerView=(AdBannerView)findViewById(R.id.page_banner_view);
		 setAddAnimalShow();
		 setmAdBannerView(mAdBannerView);
		 setmAdInfoList(mAdInfoList);
		 
		// 设置图片点击监听
         // 参数 int requestCode: 为广告点击中我们自己设置的请求ID
		 // AdBannerView.setClickFlag(int requestCode)
	     mAdBannerView.setClickFlag(AD_ONCLICK);
      // 设置广告数据
	     mAdBannerView.init(getHanlder(), ls);
	}
	
	/**
	 * Starts the given activity class with an explicit intent that carries no extras.
	 */
	public void jump(Class c)
	{
		Intent it = new Intent();
		it.setClass(this, c);
		startActivity(it);
	}
}
