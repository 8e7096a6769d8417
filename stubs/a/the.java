// Stand-in for the Bmob SDK's obfuscated request description a.the: the method, a prefix, the url
// and the body map that a.design sends through a.We.
package a;

import android.content.Context;

import java.util.Map;

public class the {
	/** The Volley method; 1 is POST. */
	public int f;
	public String prefix;
	/** An absolute url or a path; a.We takes the scheme and host from the setting bmob.host. */
	public String url;
	/** The body, sent as one JSON object. */
	public Map<String, Object> h;

	public the(Context context, int method, String prefix, String url, Map<String, Object> params) {
		this.f = method;
		this.prefix = prefix;
		this.url = url;
		this.h = params;
	}
}
