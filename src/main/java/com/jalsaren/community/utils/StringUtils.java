/*
 * Returns true only when every given EditText is non-null and its trimmed text is non-empty. Any
 * failing field makes it false, and passing no arguments gives true.
 */
package com.jalsaren.community.utils;

import android.widget.EditText;

public class StringUtils {
	/**
	 * 验证是否为空,全部不为空时才继续
	 */
	public static boolean isContinue(EditText... ets) {
		boolean isOk = true;
		for (int i = 0; i < ets.length; i++) {
			EditText et = ets[i];
			if (et == null || et.getText().toString().trim().equals("")) {
				isOk = false;
			}
		}
		return isOk;
	}

}
