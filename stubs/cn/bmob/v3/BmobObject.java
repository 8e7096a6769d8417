// Stand-in for the Bmob SDK's BmobObject: a row of a Bmob table. The table is the set table name,
// else the class's simple name; the row is the object serialized with Gson, and objectId,
// createdAt ("yyyy-MM-dd HH:mm:ss") and updatedAt come from the server.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.of;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class BmobObject implements Serializable {
	private static final long serialVersionUID = 1L;

	static final Gson GSON = new Gson();

	String objectId;
	String createdAt;
	String updatedAt;
	private transient String tableName;

	public String getObjectId() {
		return objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** The table of rows of this class: "_User" for users, "_Installation", else the simple name. */
	static String tableOf(Class<?> c) {
		if (BmobUser.class.isAssignableFrom(c)) {
			return "_User";
		}
		if (BmobInstallation.class.isAssignableFrom(c)) {
			return "_Installation";
		}
		return c.getSimpleName();
	}

	String table() {
		return tableName != null ? tableName : tableOf(getClass());
	}

	/** The fields to send: everything Gson writes but the ones the server fills in. */
	JsonObject body() {
		JsonObject data = GSON.toJsonTree(this).getAsJsonObject();
		data.remove("objectId");
		data.remove("createdAt");
		data.remove("updatedAt");
		return data;
	}

	static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** Creates the row; on success objectId and createdAt are set on this object. */
	public void save(Context context, final SaveListener listener) {
		JsonObject params = new JsonObject();
		params.addProperty("c", table());
		params.add("data", body());
		of.post(context, "/8/create", params, new XListener() {
			@Override
			public void onSuccess(JsonElement data) {
				JsonObject o = data.getAsJsonObject();
				objectId = string(o, "objectId");
				createdAt = string(o, "createdAt");
				updatedAt = createdAt;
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
		});
	}

	/** Writes this object's fields over the row with that objectId. */
	public void update(Context context, String objectId, final UpdateListener listener) {
		JsonObject params = new JsonObject();
		params.addProperty("c", table());
		params.addProperty("objectId", objectId);
		params.add("data", body());
		of.post(context, "/8/update", params, new XListener() {
			@Override
			public void onSuccess(JsonElement data) {
				updatedAt = string(data.getAsJsonObject(), "updatedAt");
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
		});
	}
}
