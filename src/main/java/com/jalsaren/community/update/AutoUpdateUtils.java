/*
 * Helpers for an update check. Two methods read the installed version code and version name from
 * the package manager. post_to_server posts form fields to the update server and returns the
 * response body as one string. That call blocks, so it runs on a worker thread.
 */
package com.jalsaren.community.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class AutoUpdateUtils {

	// 更新服务器地址，可用系统属性 update.server 指向本机
	public static final String SERVER_ADDRESS = System.getProperty("update.server",
			"http://192.168.1.105/try_downloadFile_progress_server/index.php");
	public static final String SERVER_IP = "http://192.168.1.105/";

	public static final String UPDATESOFTADDRESS = "http://192.168.1.105/try_downloadFile_progress_server/update_pakage/baidu.apk";

	public static int getVersion(Context context) { // 当前的版本号

		// -1 is returned when the package info cannot be read.
		int verCode = -1;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pif = pm.getPackageInfo(context.getPackageName(), 0);
			verCode = pif.versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		// An empty string is returned when the package is not found.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}

	public static StringBuilder post_to_server(List<NameValuePair> vps) // 同步POST提交数据到服务器,同步的方式一般是在线程中使用;
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpost = new HttpPost(SERVER_ADDRESS);
			StringBuilder builder = new StringBuilder(); // 得到服务器返回数据
			// The fields are URL-encoded as UTF-8; for example name=a and ver=2 are sent as
			// name=a&ver=2.
			httpost.setEntity(new UrlEncodedFormEntity(vps, HTTP.UTF_8)); // 采用UTF-8的方式提交;
			HttpResponse response = httpclient.execute(httpost);
			if (response.getEntity() != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Lines are joined with their line breaks removed, so a body with the lines "ok"
				// and "1" yields "ok1".
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
			}
			// An empty builder means the response had no body, and null is returned only after an
			// exception.
			return builder;
		} catch (Exception e) {
			Log.e("msg", e.getMessage());
		} finally {
			try {
				// The connection manager is shut down on every path, including after the return
				// above, so each client serves a single request.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("msg", e.getMessage());
			}
		}
		return null;
	}
}
