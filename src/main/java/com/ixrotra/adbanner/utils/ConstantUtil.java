/*
 * Holds shared string constants: result codes for success and failure, and picture and file
 * directories under the external storage root.
 */
package com.ixrotra.adbanner.utils;

import android.os.Environment;

/**
 * 常量
 */
public class ConstantUtil {
	/**
	 * The result codes are strings, so compare them with equals rather than ==.
	 */
	public static final String RESULT_SUCCESS = "1";
	public static final String RESULT_FAIL = "-1";
	// 图片和文件存储路径
	public static final String APP_PIC_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wxy/pic/";
	public static final String APP_FILE_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wxy/file/";
}
