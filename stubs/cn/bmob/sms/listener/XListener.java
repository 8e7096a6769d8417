// Stand-in for the Bmob SDK's low-level XListener: told the data of a server reply as a JSON
// string, or the error. Both internalDone methods end in done.
package cn.bmob.sms.listener;

import cn.bmob.sms.exception.BmobException;

public abstract class XListener {
	public abstract void done(String result, BmobException e);

	public void internalDone(String result, BmobException e) {
		done(result, e);
	}

	public void internalDone(BmobException e) {
		done(null, e);
	}
}
