// Stand-in for the Bmob SDK's BmobException: an error code with its message.
package cn.bmob.sms.exception;

public class BmobException extends Exception {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public BmobException(int code, String msg) {
		super(msg);
		errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
