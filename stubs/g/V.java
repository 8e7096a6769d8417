// Stand-in for the Bmob SDK's obfuscated log helper g.V.
package g;

import android.util.Log;

public class V {
	public static void p(String msg) {
		Log.i("Bmob", msg);
	}
}
