// Stand-in for the Bmob SDK's obfuscated request manager: hands a request to a.design and turns
// the reply's data into a JsonElement for the caller's XListener.
package cn.bmob.v3.requestmanager;

import a.design;
import a.the;
import a.thing;

import android.content.Context;

import cn.bmob.sms.exception.BmobException;
import cn.bmob.v3.listener.XListener;

import com.android.volley.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class of {
	private Context context;

	private of(Context context) {
		this.context = context;
	}

	public static of Z(Context context) {
		return new of(context);
	}

	public void V(the request, final XListener listener) {
		Context app = context.getApplicationContext();
		design.getInstance(app != null ? app : context).send(request,
				new cn.bmob.sms.listener.XListener() {
					@Override
					public void done(String result, BmobException e) {
						if (e != null) {
							listener.onFailure(e.getErrorCode(), e.getMessage());
							return;
						}
						JsonElement data;
						try {
							data = JsonParser.parseString(result);
						} catch (JsonParseException ex) {
							listener.onFailure(9015, ex.getMessage());
							return;
						}
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Sends {"params": params} to the url (a path such as "/8/find") through the one request path.
	 */
	public static void post(Context context, String url, JsonObject params, XListener listener) {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		try {
			requestParams.put("params", new JSONObject(params.toString()));
		} catch (JSONException e) {
			listener.onFailure(9015, e.getMessage());
			return;
		}
		Z(context).V(new thing(context, Request.Method.POST, "api", url, requestParams), listener);
	}
}
