/*
 * Collects a rental listing from four text fields and a type radio group, optionally with one
 * picked picture, and saves it as a HouseLease through Bmob. attach_image opens a picker, and
 * onActivityResult turns the chosen picture into a compressed local file, records its path in
 * image_path and sets isOk. new_house then reads the fields and either uploads that file first and
 * saves the record only after the upload succeeds, or saves the record directly. The activity
 * finishes only when the save succeeds.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.HouseLease;
import com.jalsaren.community.utils.ImageUtils;
import com.jalsaren.community.utils.StringUtils;

import java.io.File;

public class HouseLeasePublish extends BaseNoAddActivity {

	ImageView[] pics = new ImageView[3];
	int[] pics_ids = { R.id.house_upload1, };
	EditText title;
	EditText content;
	EditText tel;
	EditText price;
	
	/**
	 * Never assigned, so both the picker request and the onActivityResult check use the int
	 * default 0.
	 */
	private int SELECT_PIC;
	private String image_path;
	/**
	 * Set only after a picture was picked and a compressed copy written. It then stays true, so a
	 * later publish reuses the last image_path.
	 */
	private boolean isOk = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_lease_publish);
		initViews();
	}
	public void initViews(){
		setHeaderTitle("发布新信息");
		title = (EditText) findViewById(R.id.house_publish_title);
		content = (EditText)findViewById(R.id.house_publish_detail);
		tel = (EditText)findViewById(R.id.house_publish_tel);
		price = (EditText)findViewById(R.id.house_publish_price);
	}
	
	/**
	 * Bound to both the cancel and the publish button, and the view id tells them apart.
	 */
	public void new_house(View v){
		if(v.getId() == R.id.house_publish_cancle){
			//取消
			finish();
			return;
		}
		if(!StringUtils.isContinue(title,content,tel,price)){
			toast("数据请填写完整！");
			return;
		}
		final HouseLease house = new HouseLease();
		house.setTitle(title.getText().toString());
		house.setContent(content.getText().toString());
		// Integer.valueOf accepts only decimal integer text such as "1500". Anything else throws
		// NumberFormatException here, before any network call.
		house.setPrice(Integer.valueOf(price.getText().toString()));
		house.setTel(tel.getText().toString());
		house.setType(getNewsType());
		if(isOk){
			final BmobFile f = new BmobFile(new File(image_path));
			// The save is nested in the upload callback so pic1 refers to a file already on the
			// server. An upload failure toasts its message and no record is saved.
			f.uploadblock(this, new UploadFileListener() {
				
				@Override
				public void onSuccess() {
					house.setPic1(f);
					house.save(HouseLeasePublish.this, new SaveListener() {
						
						@Override
						public void onSuccess() {
							toast("带图片数据添加成功！");
							finish();
						}
						
						@Override
						public void onFailure(int arg0, String arg1) {
							toast(arg1);
						}
					});
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					toast(arg1);
				}
			});
		}else{
			house.save(this, new SaveListener() {
				
				@Override
				public void onSuccess() {
					toast("数据添加成功！");
					finish();
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					toast("数据保存失败："+arg1);
				}
			});
		}
	
	}
	public void attach_image(View v){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PIC);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==SELECT_PIC&&resultCode==RESULT_OK){
			if(data!=null){
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				// Asks the content provider for the file-system path column of the chosen image,
				// because BmobFile is built from a File.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
								null,null,null);
				//没有DATA列的来源得不到路径，忽略这次选择
				if(cursor==null){
					return;
				}
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// A provider that lacks the DATA column yields index -1, which maps to a null path
				// and ends the handler.
				String picturePath = columnIndex<0 ? null : cursor.getString(columnIndex);
				cursor.close();
				if(picturePath==null){
					return;
				}
				ImageView imageView = (ImageView) findViewById(R.id.house_upload1);
				Bitmap bp = ImageUtils.comparessImage(picturePath);
				imageView.setImageBitmap(bp);
				// The compressed bitmap is written to a file, and that file's path, not the
				// original picture's, is what gets uploaded.
				image_path = ImageUtils.saveBitmapFile(bp, picturePath);
				isOk = true;
			}
	
		}
	}
	/**
	 * Maps the checked radio button to the stored type: house_lease_type0 gives 1, and any other
	 * choice, including none checked, gives 2.
	 */
	public int getNewsType(){
		RadioGroup rg = (RadioGroup)findViewById(R.id.house_lease_types);
		if(rg.getCheckedRadioButtonId()==R.id.house_lease_type0)
			return 1;
		return 2;
	}
}
