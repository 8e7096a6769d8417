// Stand-in for the Bmob SDK's SaveListener: the outcome of a save, sign-up or login.
package cn.bmob.v3.listener;

public abstract class SaveListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
