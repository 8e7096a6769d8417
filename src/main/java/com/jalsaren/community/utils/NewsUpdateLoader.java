/*
 * Simulates news loading. loadNew_News starts an AsyncTask and returns the shared dest list at
 * once, before the task has added its entry. In the background the task appends one placeholder
 * map with a random number. Back on the UI thread it points list at dest and passes the requested
 * type to the context, which must implement INewsLoadedCallBack.
 */
package com.jalsaren.community.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.jalsaren.community.dao.INewsLoadedCallBack;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public class NewsUpdateLoader {
	private Context context;
	LinkedList<HashMap<String, Object>> list;
	LinkedList<HashMap<String, Object>> dest;

	public NewsUpdateLoader(Context context,
			LinkedList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	int type = 1;

	public LinkedList<HashMap<String, Object>> loadNew_News(int type) {
		// 模拟加载新数据

		if (dest == null) {
			// dest is created once and reused, so entries pile up across calls.
			dest = new LinkedList<HashMap<String, Object>>();
		}

		// 开启异步加载
		new MyAsynTask().execute(type);
		return dest;
	}

	class MyAsynTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// 设置假加载数据
			Random r = new Random();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", "测试数据……" + params[0] + ": " + r.nextInt(100));
			map.put("date", "2015-06-29");
			dest.add(map);

			// type is stored on the outer object so that onPostExecute can report it.
			type = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			list = dest;
			// A context that does not implement INewsLoadedCallBack makes this cast throw
			// ClassCastException.
			INewsLoadedCallBack lb = (INewsLoadedCallBack) context;
			lb.loadedUpdate(type);
		}
	}
}
