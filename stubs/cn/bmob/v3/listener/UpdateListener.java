// Stand-in for the Bmob SDK's UpdateListener: the outcome of an update.
package cn.bmob.v3.listener;

public abstract class UpdateListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
