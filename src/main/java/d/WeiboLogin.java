/*
 * Handles Weibo login. login reuses a "weibo" entry stored under AuthData, and otherwise starts
 * OAuth authorisation. The authorisation callback writes the token back under AuthData, keeping
 * any "qq" entry. It then logs in through c.This.otherLogin with the caller's listener. The static
 * helpers are separate from login: they build a Volley cache entry from response headers, parse
 * HTTP dates, and read the charset from Content-Type.
 */
package d;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bmob.v3.listener.OtherLoginListener;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import g.V;
import g.i_2;
import g.this_;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin {

	// 参数
	private Context mContext;
	private String appKey;
	private String redirectUrl;

	private OtherLoginListener listener;
	private Oauth2AccessToken accessToken;
	private i_2 spUtil;

	private WeiboAuth weiboAuth;

	/**
	 * Returns null when the response forbids caching. Otherwise softTtl and ttl are both set to
	 * one absolute expiry time in ms; for example, "max-age=60" gives now plus 60000.
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Cache.Entry entry = new Cache.Entry();
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;
		long dateMillis = 0;
		long expiryMillis = 0;
		long maxAgeMillis = 0;
		boolean hasCacheControl = false;

		String date = headers.get("Date");
		if (date != null) {
			dateMillis = parseDateMillis(date);
		}

		String cacheControl = headers.get("Cache-Control");
		if (cacheControl != null) {
			hasCacheControl = true;
			String[] pieces = cacheControl.split(",");
			for (int i = 0; i < pieces.length; i++) {
				String token = pieces[i].trim();
				// A no-cache or no-store token returns null at once, so any tokens after it are
				// never read.
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						// An unparseable max-age value is ignored, and the earlier value is kept.
						maxAgeMillis = Long.parseLong(token.substring(8));
					} catch (Exception e) {
					}
				} else if (token.equals("must-revalidate")
						|| token.equals("proxy-revalidate")) {
					// Token order matters here. "max-age=60, must-revalidate" ends at 0, while
					// "must-revalidate, max-age=60" ends at 60.
					maxAgeMillis = 0;
				}
			}
		}

		String expires = headers.get("Expires");
		if (expires != null) {
			expiryMillis = parseDateMillis(expires);
		}

		String serverEtag = headers.get("ETag");

		// Cache-Control takes precedence over an Expires header, even if both
		// exist
		// and Expires is more restrictive.
		if (hasCacheControl) {
			// Any Cache-Control header sets the expiry, even one without max-age. In that case the
			// expiry is now, so the entry is stale at once.
			expiryMillis = now + maxAgeMillis * 1000;
		} else {
			if (dateMillis > 0 && expiryMillis >= dateMillis) {
				// The Expires-to-Date span is added to the local clock, so a device clock that
				// differs from the server's does not shift freshness. For example, Date 12:00 and
				// Expires 12:10 give now plus 10 minutes.
				expiryMillis = now + (expiryMillis - dateMillis);
			} else {
				// Defaults to unfresh
				expiryMillis = 0;
			}
		}

		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = expiryMillis;
		// ttl equals softTtl, so there is no window in which a stale entry may still be served.
		entry.ttl = entry.softTtl;
		entry.serverDate = dateMillis;
		entry.responseHeaders = headers;
		return entry;
	}

	/**
	 * The no-argument constructor leaves every field unset, including spUtil, which login reads.
	 */
	public WeiboLogin() {
	}

	public WeiboLogin(Context mContext, String appKey, String redirectUrl,
			OtherLoginListener listener) {
		this.mContext = mContext;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.listener = listener;
		spUtil = new i_2(this.mContext);
	}

	/**
	 * Receives the outcome of authorisation. Cancel and error are passed to listener only when it
	 * is set.
	 */
	final class AuthCallback implements WeiboAuthListener {
		@Override
		public final void onCancel() {
			if (listener != null) {
				listener.onCancel();
			}
		}

		@Override
		public final void onComplete(Bundle values) {
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", accessToken.getUid());
					jsonObject.put("access_token", accessToken.getToken());
					jsonObject.put("expires_in", accessToken.getExpiresTime());

					// 保存授权信息，保留已有的QQ授权
					String json = new i_2(mContext).getValue(
							"AuthData", "");
					JSONObject authInfo = new JSONObject();
					// The new AuthData is built from scratch, so only a "qq" entry survives from
					// the old value and any other keys are dropped.
					if (!TextUtils.isEmpty(json)) {
						JSONObject jsonAuth = new JSONObject(json);
						JSONObject qqJSON = new JSONObject();
						if (jsonAuth.has("qq")) {
							qqJSON = jsonAuth.getJSONObject("qq");
							authInfo.put("qq", qqJSON);
						}
					}
					authInfo.put("weibo", jsonObject);
					spUtil.Z(
							"AuthData", authInfo.toString());

					// 传入的json格式必须是如下格式数据：
					// {"weibo":{"uid":"XX","access_token":"XXX",expires_in":"XXXX"}}
					// 调用注册(登录)方法，只需这一个方法
					loginWithWeibo(new JSONObject().put("weibo", jsonObject));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public final void onWeiboException(WeiboException arg0) {
			// Authorisation errors reach the listener as code 9014 with the SDK's message.
			V.p("授权错误:" + arg0.getMessage());
			if (listener != null) {
				listener.onFailure(9014, arg0.getMessage());
			}
		}
	}

	/**
	 * 开始微博授权
	 */
	private void startAuth() {
		// Authorisation starts only when this_.l(mContext) is true. Otherwise a short toast is
		// shown.
		if (this_.l(mContext)) {
			weiboAuth = new WeiboAuth(mContext, appKey, redirectUrl, "email");
			weiboAuth.anthorize(new AuthCallback());
		} else {
			Toast.makeText(mContext, "无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 微博登录
	 */
	public final void login() {
		// An empty value, or stored JSON without a "weibo" object, starts authorisation. Malformed
		// JSON only prints a stack trace, so neither path runs and the listener is not called.
		String json = spUtil.getValue("AuthData", "");
		if (TextUtils.isEmpty(json)) {
			startAuth();
		} else {
			try {
				// 判断之前是否已存在微博的授权信息
				JSONObject object = new JSONObject(json);
				JSONObject registerData = object.optJSONObject("weibo");
				if (registerData != null) {
					// The whole stored object is passed on, and loginWithWeibo keeps only its
					// "weibo" entry.
					loginWithWeibo(new JSONObject(json));
				} else {
					startAuth();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 微博初始化登录 json={"weibo":{"uid":"uid", "access_token":"access_token"}}
	 */
	private void loginWithWeibo(JSONObject jsonObject) throws JSONException {
		// Only the "weibo" object is wrapped again, so any other keys in the argument do not reach
		// otherLogin.
		new c.This().otherLogin(mContext, new JSONObject().put(
				"weibo", jsonObject.optJSONObject("weibo")), listener);
	}

	// 解析失败时返回0
	public static long parseDateMillis(String dateStr) {
		// A zero result is what parseCacheHeaders treats as a missing Date, which leads to no
		// freshness when Cache-Control is absent.
		long millis = 0;
		try {
			millis = DateUtils.parseDate(dateStr).getTime();
		} catch (DateParseException e) {
			return millis;
		}
		return millis;
	}

	public static String getCharset(Map<String, String> headers) {

		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			// The loop starts at 1 to skip the media type. "text/html; charset=UTF-8" gives
			// "UTF-8", and the match on "charset" is case-sensitive.
			for (int i = 1; i < params.length; i++) {
				String pair = params[i].trim();
				String[] kvPair = pair.split("=");
				if (kvPair.length == 2 && kvPair[0].equals("charset")) {
					return kvPair[1];
				}
			}
		}

		// This fallback is returned when there is no Content-Type header or it has no charset
		// parameter.
		return "ISO-8859-1";
	}
}
