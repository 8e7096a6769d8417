/*
 * Lets the user publish a second-hand item with a required title, content and phone number, plus
 * up to three gallery pictures. Picked pictures go through onActivityResult into pics, which the
 * grid adapter shows and market_publish later reads as file paths. With pictures, market_publish
 * uploads them in one batch, sets the returned files on the item and saves it in the upload's
 * success callback. Without pictures it saves the item at once. A successful save closes the
 * screen.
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
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseNoAddActivity;
import com.jalsaren.community.bean.FleaMarkert;
import com.jalsaren.community.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布二手物品页面
 */
public class FleaMarkertPublish extends BaseNoAddActivity {
	EditText title, content, tel;
	GridView gv;
	SimpleAdapter da;
	/**
	 * Each entry maps "pic" to an absolute file path; onActivityResult never lets it grow past
	 * three entries.
	 */
	ArrayList<Map<String, Object>> pics = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flea_markert_publish);
		setHeaderTitle("发布二手闲置");
		initViews();
	}

	public void initViews() {
		title = (EditText) findViewById(R.id.flea_market_publish_title);
		content = (EditText) findViewById(R.id.flea_market_publish_content);
		tel = (EditText) findViewById(R.id.flea_market_publish_tel);
		gv = (GridView) findViewById(R.id.flea_market_publish_pics);
		da = new SimpleAdapter(this, pics, R.layout.activity_flea_markert_publish_template, new String[] { "pic" },
		        new int[] { R.id.flea_market_publish_template_pic });
		gv.setAdapter(da);
	}

	public void market_exit(View v) {
		this.finish();
	}

	public void market_publish(View v) {
		// 若内容不能为空
		if (!StringUtils.isContinue(title, content, tel)) {
			Toast.makeText(this, "数据不能为空，必须都要填写", 5).show();
		} else {
			FleaMarkert lp = new FleaMarkert();
			lp.setTitle(title.getText().toString());
			lp.setContent(content.getText().toString());
			lp.setTel(tel.getText().toString());
			// isOk becomes true only once a picture path was read, so pics holds at least one path
			// here.
			if (isOk) {
				String[] filePaths = new String[pics.size()];
				for (int i = 0; i < pics.size(); i++) {
					filePaths[i] = pics.get(i).get("pic").toString();
				}

				Bmob.uploadBatch(this, filePaths, new UploadBatchListener() {

					@Override
					public void onError(int code, String msg) {
						Toast.makeText(FleaMarkertPublish.this, code + "<>" + msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {
					}

					@Override
					public void onSuccess(List<BmobFile> files, List<String> urls) {
						// Files are assigned in upload order, so the first picked picture becomes
						// pic1; a count outside one to three sets no picture.
						switch (urls.size()) {
							case 1:
								lp.setPic1(files.get(0));
								break;
							case 2:
								lp.setPic1(files.get(0));
								lp.setPic2(files.get(1));
								break;
							case 3:
								lp.setPic1(files.get(0));
								lp.setPic2(files.get(1));
								lp.setPic3(files.get(2));
								break;
						}

						// The item is saved only after the upload succeeds; an upload error saves
						// nothing and is shown in onError.
						lp.save(FleaMarkertPublish.this, new SaveListener() {

							@Override
							public void onSuccess() {
								Toast.makeText(FleaMarkertPublish.this, "添加成功！", 10).show();
								finish();
							}

							@Override
							public void onFailure(int code, String msg) {
								Toast.makeText(FleaMarkertPublish.this, code + "<>" + msg, Toast.LENGTH_LONG).show();
							}
						});

					}
				});
			} else {
				// No picture was chosen, so the item is saved directly without an upload.
				lp.save(this, new SaveListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(FleaMarkertPublish.this, "无图片添加成功！", 10).show();
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(FleaMarkertPublish.this, code + "<>" + msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	}

	// 调用系统图库以选择图片
	public void att_pics(View v) {
		// 通过Intent选择图片
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		// Asks for an openable JPEG; request code 0 is what onActivityResult checks for.
		it.addCategory(Intent.CATEGORY_OPENABLE);
		it.setType("image/jpeg");
		startActivityForResult(it, 0);
	}

	/**
	 * Holds the last picked picture path; isOk records that at least one picture was picked and
	 * selects the upload branch in market_publish.
	 */
	private String image_path;
	private boolean isOk;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			// The MediaStore DATA column holds the picture's absolute file path, which the batch
			// upload needs.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// 获取游标
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			// 没有DATA列的来源得不到路径，忽略这次选择
			if (cursor == null) {
				return;
			}
			// 游标移动到第一项
			cursor.moveToFirst();
			// 获取列
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// 根据列名索引从游标中获得值，既是绝对路径
			String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			// 关闭游标
			cursor.close();
			// A source without the column, or with a null value, yields null and the pick is
			// ignored.
			if (picturePath == null) {
				return;
			}
			image_path = picturePath;
			// Picks after the third still set isOk and image_path but add no grid entry.
			isOk = true;
			// 最多三张图片
			if (pics.size() < 3) {
				HashMap<String, Object> row = new HashMap<>();
				row.put("pic", image_path);
				pics.add(row);
				da.notifyDataSetChanged();
			}
		}
	}

}
