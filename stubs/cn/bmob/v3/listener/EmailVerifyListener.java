// Stand-in for the Bmob SDK's EmailVerifyListener: the outcome of an e-mail verification request.
package cn.bmob.v3.listener;

public abstract class EmailVerifyListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
