/*
 * Shows one shop opened from CommunityShops. loadData takes the map stored under "row" in the
 * intent extras, then the shop under that map's own "row" key, and fills the title, content,
 * address, tel and picture views.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.CommunityShop;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

public class CommunityShopsDetail extends BaseNoAddActivity {

	TextView title;
	TextView content;
	TextView address;
	TextView tel;
	ImageView pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_shop_detail);
		setHeaderTitle("详情");
	
		initViews();
	}

	public void initViews() { 
		title = (TextView)findViewById(R.id.shop_detail_title);
		content = (TextView)findViewById(R.id.shop_detail_content);
		address = (TextView)findViewById(R.id.shop_detail_adress);
		tel = (TextView)findViewById(R.id.shop_detail_tel);
		pic = (ImageView) findViewById(R.id.shop_detail_pic);

		loadData(); 
	}

	public void loadData() {
		Intent it = getIntent();          
		
        // Two levels of unwrapping, matching how CommunityShops' child click puts the shop in a
        // map and the map in the bundle.
        CommunityShop  csp=(CommunityShop)((HashMap<String, Object>)it.getExtras().get("row")).get("row");
		title.setText(csp.getTitle());
		content.setText(csp.getContent());
		address.setText(csp.getAddress());
		tel.setText(csp.getTel());
		
		BmobFile f = csp.getPic();
		// With no picture, the image view keeps whatever the layout sets.
		if(f!=null){
			BitmapUtils bu = new BitmapUtils(this);
			bu.display(pic, f.getFileUrl(this));
		}
	}

}
