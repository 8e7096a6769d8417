// Stand-in for the Bmob SDK's UploadBatchListener: the outcome of uploading several files in turn.
package cn.bmob.v3.listener;

import cn.bmob.v3.datatype.BmobFile;

import java.util.List;

public abstract class UploadBatchListener {
	/** The uploaded files and their urls, in the order of the paths given. */
	public abstract void onSuccess(List<BmobFile> files, List<String> urls);

	/** Called after each file: its 1-based index, its percent, the count and the overall percent. */
	public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {
	}

	public abstract void onError(int code, String msg);
}
