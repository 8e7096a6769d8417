// Stand-in for the Bmob SDK's obfuscated g.this_: whether the network is available.
package g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class this_ {
	/** True when ConnectivityManager reports an active network that is connected. */
	public static boolean l(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
