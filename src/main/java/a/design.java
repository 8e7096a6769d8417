/*
 * Sends requests through one shared Volley queue and turns each reply into a listener callback.
 * getInstance builds a single instance from the first Context it receives and creates the queue
 * there. Before the first request, send posts to the secret endpoint, stores the returned
 * secretKey in b.focused.w, posts to the init endpoint, marks the instance initialized and then
 * re-sends the caller's request. Later calls go straight to sendRequest and post. post reads the
 * reply's result code and message and passes on either the data object as a string or a
 * BmobException. readText is a separate helper that turns raw bytes into one string.
 */
package a;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.Volley;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import cn.bmob.sms.exception.BmobException;
import cn.bmob.sms.listener.XListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class design {
	/**
	 * Becomes true only after the init post succeeds; until then every send call starts the secret
	 * and init posts first.
	 */
	AtomicBoolean initialized;
	Context mContext;
	/**
	 * Created once in the constructor and reused for every post.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Set by the first getInstance call and never reset here.
	 */
	private static design instance;

	public design() {
	}

	/**
	 * Reads the bytes as text, unzipping them first when they start with the gzip magic number.
	 */
	public static String readText(byte[] data) {
		StringBuilder jsonString = new StringBuilder();
		byte[] tmp = new byte[2];
		if(data.length>=2){
			tmp[0]=data[0];
			tmp[1]=data[1];
			// The two bytes combine little-endian, and the mask drops the sign-extension bits left
			// by the byte shift: gzip data starting 0x1f, 0x8b gives (0xFFFF8B00 | 0x1F) & 0xFFFF
			// = 0x8B1F.
			int head = (tmp[1] << 8 | tmp[0]) & 0xffff;
			try {
				boolean isZip = (head == 0x8b1f);
				InputStream is = new ByteArrayInputStream(data);
				if (isZip) {
					is = new GZIPInputStream(is);
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is), 1000);
				// readLine strips line terminators, so the lines are joined with no newline
				// between them; the reader decodes with the platform default charset.
				String line = reader.readLine();
				while (line != null) {
					jsonString.append(line);
					line = reader.readLine();
				}
				is.close();
			} catch (Exception e) {
				// On a read or gunzip failure the text appended so far is returned, possibly
				// empty.
				e.printStackTrace();
			}
		}else{
			// Inputs shorter than two bytes, including empty arrays, cannot hold the gzip header
			// and are decoded directly.
			jsonString.append(new String(data));
		}
		return jsonString.toString();
	}
	private design(Context context) {
		initialized = new AtomicBoolean(false);
		mContext = context;
		// On a new instance mRequestQueue is still null, so the queue is always made here.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext, null);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create one instance; the Context from the first
	 * call is kept and later ones are ignored.
	 */
	public static synchronized design getInstance(Context context) {
		if (instance == null) {
			instance = new design(context);
		}
		return instance;
	}

	/**
	 * Sends the request; before the first one the secret key is fetched and the init request is made.
	 */
	public final void send(the request,
			final XListener internalListener) {
		String applicationId = b.focused.S(mContext);
		// TextUtils.isEmpty covers both null and empty, so either case ends the call with error
		// 9001 before any request or initialization.
		if (TextUtils.isEmpty(applicationId)) {
			internalListener.internalDone(new BmobException(9001,
					"AppKey is Null, Please initialize BmobSDK."));
			return;
		}
		// The request's parts are copied into finals so the nested init callback can rebuild the
		// same request later.
		final int method = request.f;
		final String prefix = request.prefix;
		final String url = request.url;
		final Map<String, Object> params = request.h;
		if (!initialized.get()) {
			Map<String, Object> secretParams = new HashMap<String, Object>();
			secretParams.put("params", new JSONObject());
			post(new the(mContext, Request.Method.POST, "init", "https://open.bmob.cn/8/secret", secretParams),
					new XListener() {
						@Override
						public final void done(String string, BmobException bmobException) {
							if(bmobException==null){
								try {
									 b.focused.w = new JSONObject(string).getString("secretKey");
								} catch (JSONException e) {
				
								}
								Map<String, Object> initParams = new HashMap<String, Object>();
								initParams.put("params", new JSONObject());
								post(new the(mContext, Request.Method.POST, "init", "https://open.bmob.cn/8/init", initParams),
										new XListener() {
											@Override
											public final void done(String result,
													BmobException e) {
												if (e == null) {
													initialized.set(true);
													// initialized is now true, so this second send skips
													// setup and goes to sendRequest.
													send(new the(
															mContext, method,
															prefix, url, params),
															internalListener);
												} else {
													internalListener.internalDone(e);
												}
												
											}
										});
							}else {
								internalListener.internalDone(bmobException);
							}
						}
					});		
		} else {
			sendRequest(method, prefix, url, params, internalListener);
		}
	}

	final void post(final the request,
			final XListener internalListener) {
		// The request is enqueued; the response listener handles a parsed JSON reply and the error
		// listener handles a failed one.
		mRequestQueue.add(new We(mContext,request, new Response.Listener<JSONObject>() {
			@Override
			public final void onResponse(JSONObject response) {
				if (response != null) {
					try {
						JSONObject result = response.getJSONObject("result"); 
						int code = result.getInt("code"); 
						String msg = result.getString("message"); 
						// An error reply may carry no data, so data is read only on 200.
						String data = code == 200 ? response.getJSONObject("data").toString() : null;
						if (code != 200) {
							internalListener.internalDone(new BmobException(code,
								msg));
						} else {
								internalListener.internalDone(data,null);
						}
					} catch (JSONException e) {
						// A reply without result, code, message or (on 200) data is reported as 9002.
						internalListener.internalDone(new BmobException(9002, e.getMessage()));
					}
				} else {
					// A null reply is reported as 9002 with the message "null".
					internalListener.internalDone(new BmobException(9002,
						String.valueOf(response)));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError error) {
				// A status code from the reply takes precedence over the error type. After it,
				// TimeoutError maps to 9010, NoConnectionError to 9016 and anything else to 9015.
				if (error.networkResponse != null) {
					internalListener.internalDone(new BmobException(error.networkResponse.statusCode,error.getMessage()));
				} else if (TimeoutError.class
						.isAssignableFrom(error.getClass())) {
					internalListener.internalDone(new BmobException(9010,
							"The network is not normal.(Time out)"));
				} else if (NoConnectionError.class
						.isAssignableFrom(error.getClass())) {
					internalListener.internalDone(new BmobException(9016,
							"The network is not available,please check your network!"));
				}else{
					internalListener.internalDone(new BmobException(9015,
							error.toString()));
				}
			}
		}));
	}

	/**
	 * Builds the request and posts it directly, without the initialization check that send
	 * performs.
	 */
	final void sendRequest(int method, String prefix, String url,
			Map<String, Object> params, XListener listener) {
		the request = new the(mContext, method, prefix,
				url, params);
		post(request, listener);
	}
}
