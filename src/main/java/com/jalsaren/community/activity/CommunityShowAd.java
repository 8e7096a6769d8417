/*
 * Shows a web page in a WebView with JavaScript enabled, taking the address from the "url" intent
 * extra and titling the header "详情".
 */
package com.jalsaren.community.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseActivity;

/**
 * 显示广告的网页
 */
public class CommunityShowAd extends BaseActivity {

	WebView wv = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_show_ad);
		setHeaderTitle("详情");
		initViews();
	}
	public void initViews(){
		wv = (WebView) findViewById(R.id.web);
		wv.getSettings().setJavaScriptEnabled(true);
		
		// The caller must put the page address under the "url" extra.
		String url = getIntent().getStringExtra("url");
		wv.loadUrl(url);
	}
}
