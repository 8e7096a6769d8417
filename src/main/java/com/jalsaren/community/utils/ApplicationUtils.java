package com.jalsaren.community.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 定义全局变量
 */
public class ApplicationUtils {
	/**
	 * A static final String literal is a compile-time constant, so code that reads it gets the
	 * value copied in when it is compiled.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";

	public static String getPath(Context context, Uri uri) {
		return null;
	}
}
