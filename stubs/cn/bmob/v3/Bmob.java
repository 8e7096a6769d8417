// Stand-in for the Bmob SDK's Bmob: keeps the app id, and uploads several files in turn.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UploadBatchListener;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Bmob {
	public static void initialize(Context context, String appId) {
		b.focused.setAppId(appId);
	}

	/** Uploads the files one after the other; the first failure ends the batch. */
	public static void uploadBatch(Context context, String[] filePaths, UploadBatchListener listener) {
		uploadFrom(context, filePaths, 0, new ArrayList<BmobFile>(), new ArrayList<String>(), listener);
	}

	private static void uploadFrom(final Context context, final String[] filePaths, final int index,
			final List<BmobFile> files, final List<String> urls, final UploadBatchListener listener) {
		if (index >= filePaths.length) {
			listener.onSuccess(files, urls);
			return;
		}
		final BmobFile file = new BmobFile(new File(filePaths[index]));
		file.uploadblock(context, new UploadFileListener() {
			@Override
			public void onSuccess() {
				files.add(file);
				urls.add(file.getFileUrl(context));
				listener.onProgress(index + 1, 100, filePaths.length, (index + 1) * 100 / filePaths.length);
				uploadFrom(context, filePaths, index + 1, files, urls, listener);
			}

			@Override
			public void onFailure(int code, String msg) {
				listener.onError(code, msg);
			}
		});
	}
}
