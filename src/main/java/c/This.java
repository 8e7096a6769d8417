/*
 * Builds JSON request bodies for third-party login, email verification, password reset, timestamp
 * and push endpoints, and sends each as a POST with the "api" prefix through the object returned
 * by of.Z(context). Every method puts its payload into a fresh params object, wraps that under the
 * "params" key of a map, wraps the map in a thing request, and passes it to V. The XListener given
 * to V forwards results to the caller's listener. The three static fields are overwritten on every
 * call, across all instances, and the callbacks read none of them.
 */
package c;

import com.android.volley.Request;
import com.google.gson.JsonElement;

import a.thing;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.OtherLoginListener;
import cn.bmob.v3.listener.PushListener;
import cn.bmob.v3.listener.ResetPasswordListener;
import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.of;

import g.V;
import g.i_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class This {
	private static thing request;
	private static of requestCommand;
	private static JSONObject params;
	
	/**第三方登录
	 * 
	 */
	public final void otherLogin(final Context context, final JSONObject authData, final OtherLoginListener listener) {
		V.p("otherLogin");
		try {
			// The body becomes {"data": {"authData": ...}, "c": "_User"}, and the map sent is
			// {"params": that body}.
			JSONObject data = new JSONObject().put("authData", authData);
			params = new JSONObject();
			params.put("data", data);
			params.put("c", "_User");
		} catch (JSONException e) {e.printStackTrace();}
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("params", params);
		request = new thing(context, Request.Method.POST, "api", "/8/login_or_signup", requestParams);
		requestCommand = of.Z(context);
		requestCommand.V(request, new XListener() {
			
			@Override
			public void onSuccess(JsonElement responseJsonObject) {
				// The full response is saved under the key user and its sessionToken string under
				// sessionToken, each through a new i_2 on the same context.
				new i_2(context).Z("user", responseJsonObject.toString());
				new i_2(context).Z("sessionToken", responseJsonObject.getAsJsonObject().get("sessionToken").getAsString());
				// The caller receives its own authData back, not the server response.
				listener.onSuccess(authData);				
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				V.p("onFailure："+arg1);
				listener.onFailure(arg0, arg1);				
			}
		});
	}
	
	/**请求邮箱验证
	 * 
	 */
	public final void requestEmailVerify(Context context,String email, final EmailVerifyListener listener) {
		try {
			JSONObject data = new JSONObject().put("email", email);
			params = new JSONObject();
			params.put("data", data);
			params.put("c", "_User");
		} catch (JSONException e) {e.printStackTrace();}
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("params", params);
		request = new thing(context, Request.Method.POST, "api", "/8/email_verify", requestParams);
		requestCommand = of.Z(context);
		requestCommand.V(request, new XListener() {
			
			@Override
			public void onSuccess(JsonElement responseJsonObject) {
				listener.onSuccess();
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				listener.onFailure(arg0, arg1);
				
			}
		});
	}
	
	/**请求重置密码
	 * 
	 */
	public final void resetPassword(Context context, String email, final ResetPasswordListener listener) {
		try {
			JSONObject data = new JSONObject().put("email", email);
			params = new JSONObject();
			// Unlike the login and email-verify bodies, this one has no "c" entry, only data with
			// the email.
			params.put("data", data);
		} catch (JSONException e) {e.printStackTrace();}
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("params", params);
		request = new thing(context, Request.Method.POST, "api", "/8/reset", requestParams);
		requestCommand = of.Z(context);
		requestCommand.V(request, new XListener() {
			
			@Override
			public void onSuccess(JsonElement responseJsonObject) {
				listener.onSuccess();
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				listener.onFailure(arg0, arg1);
				
			}
		});
	}
	
	/**
	 * 获取时间戳
	 */
	public final void getTimestamp(Context context, final XListener listener) {
		// There is no payload, so the map sent is {"params": {}}.
		params = new JSONObject();
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("params", params);
		request = new thing(context, Request.Method.POST, "api",
				"/8/timestamp", requestParams);
		requestCommand = of.Z(context);
		requestCommand.V(request, new XListener() {
			
			@Override
			public void onSuccess(JsonElement responseJsonObject) {
				// Only the response's S member is passed on; if it is absent, get returns null and
				// that null reaches the listener.
				listener.onSuccess(responseJsonObject.getAsJsonObject().get("S"));
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				listener.onFailure(arg0, arg1);
				
			}
		});
	}
	
	/**
	 * 推送alert
	 */
	public final void pushAlert(Context context, String alert, JSONObject where, final PushListener listener) {
		try {
			params = new JSONObject();
			JSONObject data = new JSONObject();
			// For alert "hi" and no where, params becomes {"data": {"data": {"alert": "hi"}}}.
			data.put("alert", alert);
			JSONObject datas = new JSONObject();
			datas.put("data", data);
			// The where filter is optional and is left out of the body when null.
			if (where != null) {
				datas.put("where", where);
			}
			params.put("data", datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("params", params);
		request = new thing(context, Request.Method.POST, "api",
				"/8/push", requestParams);
		requestCommand = of.Z(context);
		requestCommand.V(request, new XListener() {

			@Override
			public void onSuccess(JsonElement responseJsonObject) {
				// A null listener is allowed: success is then silent and failure is only logged
				// under the BmobPush tag.
				if (listener != null)
					listener.onSuccess();
				
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				if (listener != null)
					listener.onFailure(arg0, arg1);
				else{
					Log.e("BmobPush", "Push Message Error: "+ arg1);
				}
				
			}
		});
	}
	
	/**
	 * 推送data
	 */
	public final void pushData(Context context, JSONObject data, JSONObject where, final PushListener listener) {
		try {
			params = new JSONObject();
			JSONObject datas = new JSONObject();
			// The caller's data object is nested as given, whereas pushAlert builds {"alert":
			// text} itself; the rest of the body and the listener handling match pushAlert.
			datas.put("data", data);
			if (where != null) {
				datas.put("where", where);
			}
			params.put("data", datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("params", params);
		request = new thing(context, Request.Method.POST, "api",
				"/8/push", requestParams);
		requestCommand = of.Z(context);
		requestCommand.V(request, new XListener() {

			@Override
			public void onSuccess(JsonElement responseJsonObject) {
				if (listener != null)
					listener.onSuccess();
				
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				if (listener != null)
					listener.onFailure(arg0, arg1);
				else{
					Log.e("BmobPush", "Push Message Error: "+ arg1);
				}
				
			}
		});
	}
}
