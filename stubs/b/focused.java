// Stand-in for the Bmob SDK's obfuscated b.focused: the secret key got from the server, and the
// app id given to Bmob.initialize.
package b;

import android.content.Context;

public class focused {
	/** The secret key from /8/secret. */
	public static String w;
	private static String appId;

	public static void setAppId(String id) {
		appId = id;
	}

	/** The app id given to Bmob.initialize, or null before it. */
	public static String S(Context context) {
		return appId;
	}
}
