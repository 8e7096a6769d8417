// Stand-in for the Bmob SDK's BmobUser: a row of the "_User" table, with sign-up and login.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.of;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import g.i_2;

public class BmobUser extends BmobObject {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String sessionToken;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	String table() {
		return "_User";
	}

	@Override
	JsonObject body() {
		JsonObject data = super.body();
		data.remove("sessionToken");
		return data;
	}

	/** Creates the user (all its fields); a taken username is an error. */
	public void signUp(Context context, SaveListener listener) {
		JsonObject params = new JsonObject();
		params.addProperty("c", "_User");
		params.add("data", body());
		of.post(context, "/8/signup", params, new UserListener(context, listener));
	}

	/** Logs in with the username and password set; a wrong pair is an error. */
	public void login(Context context, SaveListener listener) {
		JsonObject data = new JsonObject();
		data.addProperty("username", username);
		data.addProperty("password", password);
		JsonObject params = new JsonObject();
		params.addProperty("c", "_User");
		params.add("data", data);
		of.post(context, "/8/login", params, new UserListener(context, listener));
	}

	/** Copies the server's user into this object and keeps it as the current user. */
	private class UserListener extends XListener {
		private Context context;
		private SaveListener listener;

		UserListener(Context context, SaveListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onSuccess(JsonElement data) {
			JsonObject user = data.getAsJsonObject();
			objectId = string(user, "objectId");
			createdAt = string(user, "createdAt");
			updatedAt = string(user, "updatedAt");
			sessionToken = string(user, "sessionToken");
			i_2 sp = new i_2(context);
			sp.Z("user", user.toString());
			sp.Z("sessionToken", sessionToken);
			if (listener != null) {
				listener.onSuccess();
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			if (listener != null) {
				listener.onFailure(code, msg);
			}
		}
	}
}
