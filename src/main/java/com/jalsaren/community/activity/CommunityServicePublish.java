/*
 * Form for posting a ServiceBean with a title, content, phone number, a type chosen by radio
 * button, and optional pictures. Pictures picked through att_pics come back in onActivityResult,
 * are added to pics and set isOk. service_publish checks the three text fields with
 * StringUtils.isContinue. It then either saves the record directly, or first batch-uploads every
 * picked path and saves with the returned files. The screen closes only after a successful save.
 */
package com.jalsaren.community.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.ServiceBean;
import com.jalsaren.community.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 发布服务消息 */
public class CommunityServicePublish extends BaseNoAddActivity {

	EditText title, content, tel;
	GridView gv;
	SimpleAdapter da;
	int type = 2;
	/**
	 * Holds one map per picked image, keyed "pic" with its file path. It backs the thumbnail grid
	 * and supplies the upload paths.
	 */
	ArrayList<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_servcie_publish);
		setHeaderTitle("发布新消息");
		initViews();
	}

	/** 初始 */
	public void initViews() {
		title = (EditText) findViewById(R.id.service_publish_title);
		content = (EditText) findViewById(R.id.service_publish_content);
		tel = (EditText) findViewById(R.id.service_publish_tel);
		gv = (GridView) findViewById(R.id.service_publish_pics);
		da = new SimpleAdapter(this, pics,
				R.layout.activity_flea_markert_publish_template,
				new String[] { "pic" },
				new int[] { R.id.flea_market_publish_template_pic });
		gv.setAdapter(da);
	}

	public void service_publish(View v) {
		// 数据装填
		if (!StringUtils.isContinue(title, content, tel)) {
			Toast.makeText(this, "数据不能为空，必须都要填写", 5).show();
		} else {
			final ServiceBean service = new ServiceBean();
			service.setTitle(title.getText().toString());
			service.setContent(content.getText().toString());
			service.setTel(tel.getText().toString());
			// The type is read from the radio group at submit time, so changes made after opening
			// the form are included.
			service.setType(getType());
			// isOk becomes true once any image has been picked. Every path in pics is then
			// uploaded, and the record is saved with the uploaded files only inside the upload's
			// success callback.
			if (isOk) {
				// Paths are copied in pick order. For example, two picks give a two-element array
				// ready for uploadBatch.
				String[] filePaths = new String[pics.size()];
				for (int i = 0; i < pics.size(); i++) {
					filePaths[i] = pics.get(i).get("pic").toString();
				}
				// If the upload fails, the record is not saved, the error is shown and the screen
				// stays open.
				Bmob.uploadBatch(this, filePaths, new UploadBatchListener() {
					public void onSuccess(List<BmobFile> files,
							List<String> urls) {
						// The uploaded files are attached before save, so the record is created
						// with its pictures in a single save.
						service.setPics(files);
						service.save(CommunityServicePublish.this,
								new SaveListener() {
									public void onSuccess() {
										Toast.makeText(
												CommunityServicePublish.this,
												"添加成功！", 10).show();
										finish();
									}

									public void onFailure(int code, String msg) {
										Toast.makeText(
												CommunityServicePublish.this,
												code + "<>" + msg, Toast.LENGTH_LONG).show();
									}
								});

					}

					public void onProgress(int curIndex, int curPercent, int total,
							int totalPercent) {

					}

					public void onError(int code, String msg) {
						Toast.makeText(CommunityServicePublish.this,
								code + "<>" + msg, Toast.LENGTH_LONG).show();
					}
				});
			} else {
				// Without pictures the record is saved directly, and the screen closes on success.
				service.save(this, new SaveListener() {

					public void onSuccess() {
						Toast.makeText(CommunityServicePublish.this,
								"无图片添加成功！", 10).show();
						finish();
					}

					public void onFailure(int code, String msg) {
						Toast.makeText(CommunityServicePublish.this,
								code + "<>" + msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	public void service_exit(View v) {
		finish();
	}

	private String image_path;
	/**
	 * Becomes true on the first accepted pick and is never reset, so it decides between the upload
	 * path and the direct save.
	 */
	private boolean isOk;

	public void att_pics(View v) {
		// Opens a picker for openable JPEG content. Request code 0 is the only code
		// onActivityResult handles.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/jpeg"); // 过滤文件格式
		startActivityForResult(intent, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks, other request codes and a null result are ignored, leaving pics
		// unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A provider without the DATA column gives no path, and the pick is ignored.
			if (cursor == null) {
				return;
			}
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// A negative column index means the provider has no DATA column. The path is then
			// null, and the return below drops the pick.
			String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			cursor.close();
			if (picturePath == null) {
				return;
			}

			image_path = picturePath;
			isOk = true;
			// Images are accepted while pics holds 0 to 3 entries, so at most four are kept. A
			// fifth pick still updates image_path and isOk but adds no thumbnail.
			if (pics.size() <= 3) {
				HashMap<String, Object> pic_map = new HashMap<String, Object>();
				pic_map.put("pic", image_path);
				pics.add(pic_map);
				da.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 返回要发布的服务类型：
	 * 
	 * @return 2表示丢三落四，3表示邻里互动,这一结果和服务中的一致
	 */
	public int getType() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup10);
		// radio0 maps to 2. Any other checked button maps to 3, and so does no selection, since
		// getCheckedRadioButtonId then returns -1.
		return rg.getCheckedRadioButtonId() == R.id.radio0 ? 2 : 3;
	}
}
