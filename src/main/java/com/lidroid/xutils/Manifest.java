/*
 * Exposes one permission name string as a nested constant.
 */
package com.lidroid.xutils;

public final class Manifest {
	public static final class permission {
		public static final String push = "cn.bmob.permission.push";
	}
}
