// Stand-in for the Bmob SDK's BmobPush. Push delivery is a host service that is not rebuilt here:
// startWork only records the app id; a push reaches the app as the broadcast
// PushConstants.ACTION_MESSAGE.
package cn.bmob.push;

import android.content.Context;

import g.V;

public class BmobPush {
	private static String appId;

	public static void startWork(Context context, String appId) {
		BmobPush.appId = appId;
		V.p("push: started for " + appId + " (messages come as " + PushConstants.ACTION_MESSAGE + ")");
	}
}
