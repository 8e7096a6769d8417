// Stand-in for the Bmob SDK's obfuscated a.We: the Volley request that posts a.the's body as JSON
// and reads the reply as a JSON object. The server is given by the setting (system property)
// bmob.host, e.g. "http://127.0.0.1:4567"; the request url keeps its path.
package a;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import d.WeiboLogin;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class We extends Request<JSONObject> {
	public static final String HOST_PROPERTY = "bmob.host";
	public static final String DEFAULT_HOST = "https://open.bmob.cn";

	private Response.Listener<JSONObject> listener;
	private the request;

	public We(Context context, the request, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(request.f, address(request.url), errorListener);
		this.request = request;
		this.listener = listener;
		// A POST must not be answered from the cache, and must not be sent twice on a slow reply.
		setShouldCache(false);
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
	}

	/** Puts the configured scheme and host in front of the url's path. */
	static String address(String url) {
		String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		String path = url;
		int scheme = url.indexOf("://");
		if (scheme >= 0) {
			int slash = url.indexOf('/', scheme + 3);
			path = slash < 0 ? "" : url.substring(slash);
		} else if (!url.startsWith("/")) {
			path = "/" + url;
		}
		return host + path;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return new JSONObject(request.h).toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		byte[] data = response.data;
		String text;
		if (data.length >= 2 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b) {
			text = design.readText(data);
		} else {
			try {
				text = new String(data, WeiboLogin.getCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				text = new String(data);
			}
		}
		try {
			return Response.success(new JSONObject(text), WeiboLogin.parseCacheHeaders(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
