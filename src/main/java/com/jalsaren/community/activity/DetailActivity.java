/*
 * Fills a detail screen from the HashMap passed under the "row" intent extra. The title, date and
 * content go into text views, and an optional picture is appended to the content layout. onCreate
 * must call initView before loadDates, because loadDates writes into the views that initView looks
 * up.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseActivity;
import com.ixrotra.adbanner.utils.AsyncImageLoader;

import java.util.HashMap;

public class DetailActivity extends BaseActivity {
	TextView title = null;
	TextView details_title = null;
	TextView content = null;
	TextView author,tdate ;
	LinearLayout layout = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        initView();
        loadDates();
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void initView(){
    	title = (TextView)findViewById(R.id.head_back_msg);
    	title.setText("详情");
    	author = (TextView)findViewById(R.id.details_author);
    	tdate = (TextView)findViewById(R.id.details_date);
    	content = (TextView)findViewById(R.id.details_content);
    	details_title = (TextView)findViewById(R.id.details_title);
    	layout = (LinearLayout)findViewById(R.id.detail_content_layout);
    }
    public void loadDates(){
    	Intent it = getIntent();
    	// The row needs non-null "title" and "date" entries, since toString is called on each; a
    	// missing "content" shows as " null".
    	HashMap<String,Object> row =(HashMap<String,  Object>)it.getExtras().get("row");
    	details_title.setText(row.get("title").toString());
    	// The author line is fixed text, not taken from the row.
    	author.setText("阳光100");
    	tdate.setText(row.get("date").toString());
    	content.setText(" "+row.get("content"));
    	Object pic = row.get("pic");
    	if(pic!=null){
    		// A non-null "pic" must be a BmobFile; its URL is loaded into a new wrap-content
    		// ImageView added below the existing content.
    		BmobFile file = (BmobFile) pic;
    		ImageView iv = new ImageView(this);
    		ViewGroup.LayoutParams lp = 
    				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		iv.setLayoutParams(lp);
    		AsyncImageLoader asi = new AsyncImageLoader(this);
    		Bitmap bitmap = asi.loadImageFromUrl(file.getFileUrl(this));
    		System.out.println(file.getFileUrl(this));
    		iv.setImageBitmap(bitmap);
    		layout.addView(iv);
    	}
    }
}
