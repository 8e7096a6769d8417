// Stand-in for the Bmob SDK's UploadFileListener: the outcome of one file upload.
package cn.bmob.v3.listener;

public abstract class UploadFileListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
