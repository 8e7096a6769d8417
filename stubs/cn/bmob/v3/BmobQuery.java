// Stand-in for the Bmob SDK's BmobQuery: finds rows of a table with equality and greater-than
// conditions, an order and a limit. The row class is the FindListener's type argument.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.of;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BmobQuery<T> {
	private String tableName;
	private JsonObject where = new JsonObject();
	private int limit;
	private String order;

	public BmobQuery() {
	}

	public BmobQuery(String tableName) {
		this.tableName = tableName;
	}

	public void addWhereEqualTo(String key, Object value) {
		where.add(key, BmobObject.GSON.toJsonTree(value));
	}

	public void addWhereGreaterThan(String key, Object value) {
		JsonObject condition = new JsonObject();
		condition.add("$gt", BmobObject.GSON.toJsonTree(value));
		where.add(key, condition);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** A field name, "-name" for descending; several are separated by commas. */
	public void order(String order) {
		this.order = order;
	}

	/** The class named by the listener's type argument, e.g. News for FindListener<News>. */
	private static Class<?> rowClass(FindListener<?> listener) {
		Class<?> c = listener.getClass();
		while (c != null && c.getSuperclass() != FindListener.class) {
			c = c.getSuperclass();
		}
		if (c == null) {
			return null;
		}
		Type type = c.getGenericSuperclass();
		if (!(type instanceof ParameterizedType)) {
			return null;
		}
		Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
		if (arg instanceof ParameterizedType) {
			arg = ((ParameterizedType) arg).getRawType();
		}
		return arg instanceof Class ? (Class<?>) arg : null;
	}

	public void findObjects(Context context, final FindListener<T> listener) {
		final Class<?> type = rowClass(listener);
		String table = tableName;
		if (table == null && type != null && type != Object.class) {
			table = BmobObject.tableOf(type);
		}
		if (table == null) {
			listener.onError(9015, "no table: give a table name or a FindListener with a row class");
			return;
		}
		JsonObject params = new JsonObject();
		params.addProperty("c", table);
		params.add("where", where);
		if (limit > 0) {
			params.addProperty("limit", limit);
		}
		if (order != null) {
			params.addProperty("order", order);
		}
		of.post(context, "/8/find", params, new XListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(JsonElement data) {
				List<T> list = new ArrayList<T>();
				try {
					JsonArray results = data.getAsJsonObject().getAsJsonArray("results");
					for (JsonElement row : results) {
						if (type == null || type == Object.class) {
							list.add((T) row);
						} else {
							list.add((T) BmobObject.GSON.fromJson(row, type));
						}
					}
				} catch (JsonParseException | IllegalStateException | NullPointerException e) {
					listener.onError(9015, "bad rows: " + e.getMessage());
					return;
				}
				listener.onSuccess(list);
			}

			@Override
			public void onFailure(int code, String msg) {
				listener.onError(code, msg);
			}
		});
	}
}
