/*
 * Holds an application key constant and turns a content Uri into a file path by reading the
 * MediaStore DATA column through the content resolver.
 */
package com.jalsaren.community.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 定义全局变量
 */
public class ApplicationUtils {
	public static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * 由内容uri得到文件路径（MediaStore的DATA列）
	 */
	public static String getPath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
		// 没有DATA列的来源得不到路径
		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		// A negative index means the cursor has no DATA column, so null is returned instead of
		// reading it.
		String path = columnIndex < 0 ? null : cursor.getString(columnIndex);
		cursor.close();
		return path;
	}
}
