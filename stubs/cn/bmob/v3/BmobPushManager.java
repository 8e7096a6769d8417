// Stand-in for the Bmob SDK's BmobPushManager: the app only creates it, so it only holds the
// context.
package cn.bmob.v3;

import android.content.Context;

public class BmobPushManager<T> {
	private Context context;

	public BmobPushManager(Context context) {
		this.context = context;
	}
}
