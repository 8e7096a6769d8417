// Stand-in for the Bmob SDK's internal XListener: told the data object of a server reply, or the
// error code and message.
package cn.bmob.v3.listener;

import com.google.gson.JsonElement;

public abstract class XListener {
	public abstract void onSuccess(JsonElement data);

	public abstract void onFailure(int code, String msg);
}
