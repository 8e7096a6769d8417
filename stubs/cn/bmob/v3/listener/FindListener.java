// Stand-in for the Bmob SDK's FindListener: told the rows a BmobQuery found. The row class is
// this listener's type argument, so callers subclass it with a concrete type.
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
	public abstract void onSuccess(List<T> list);

	public abstract void onError(int code, String msg);
}
