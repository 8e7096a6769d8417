// Stand-in for the Bmob SDK's obfuscated g.i_2: strings kept in the SDK's SharedPreferences.
package g;

import android.content.Context;
import android.content.SharedPreferences;

public class i_2 {
	private SharedPreferences sp;

	public i_2(Context context) {
		sp = context.getSharedPreferences("bmob_sp", Context.MODE_PRIVATE);
	}

	public void Z(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getValue(String key, String def) {
		return sp.getString(key, def);
	}
}
