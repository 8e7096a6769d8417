// Stand-in for the Bmob SDK's PushConstants: the broadcast action of a push message and the extra
// that holds its text.
package cn.bmob.push;

public class PushConstants {
	public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
	public static final String EXTRA_PUSH_MESSAGE_STRING = "msg";
}
