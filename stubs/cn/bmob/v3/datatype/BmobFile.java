// Stand-in for the Bmob SDK's BmobFile: a file uploaded to Bmob. Its row form (Gson) holds the
// filename and url; the local file is kept only until it is uploaded.
package cn.bmob.v3.datatype;

import android.content.Context;
import android.util.Base64;

import cn.bmob.v3.listener.UploadFileListener;
import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.requestmanager.of;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

public class BmobFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String filename;
	private String url;
	private transient File file;

	public BmobFile(File file) {
		this.file = file;
		this.filename = file.getName();
	}

	public String getFileUrl(Context context) {
		return url;
	}

	/** Sends the file's bytes (base64) to the server; on success filename and url are set. */
	public void uploadblock(Context context, final UploadFileListener listener) {
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			listener.onFailure(9015, "cannot read " + file + ": " + e.getMessage());
			return;
		}
		JsonObject params = new JsonObject();
		params.addProperty("filename", file.getName());
		params.addProperty("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
		of.post(context, "/8/upload", params, new XListener() {
			@Override
			public void onSuccess(JsonElement data) {
				JsonObject o = data.getAsJsonObject();
				filename = o.get("filename").getAsString();
				url = o.get("url").getAsString();
				listener.onSuccess();
			}

			@Override
			public void onFailure(int code, String msg) {
				listener.onFailure(code, msg);
			}
		});
	}
}
