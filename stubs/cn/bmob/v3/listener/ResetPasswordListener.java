// Stand-in for the Bmob SDK's ResetPasswordListener: the outcome of a password reset request.
package cn.bmob.v3.listener;

public abstract class ResetPasswordListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
