// Stand-in for the Bmob SDK's OtherLoginListener: the outcome of a third-party (Weibo) login.
package cn.bmob.v3.listener;

import org.json.JSONObject;

public abstract class OtherLoginListener {
	public abstract void onSuccess(JSONObject authData);

	public abstract void onFailure(int code, String msg);

	public abstract void onCancel();
}
