// Stand-in for the Bmob SDK's obfuscated a.thing: the kind of a.the that the SDK calls build.
package a;

import android.content.Context;

import java.util.Map;

public class thing extends the {
	public thing(Context context, int method, String prefix, String url, Map<String, Object> params) {
		super(context, method, prefix, url, params);
	}
}
