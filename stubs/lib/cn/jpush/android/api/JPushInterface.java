package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Plain stand-in for the JPush push SDK (cn.jpush.android.api), which needs its own servers and
 * native libraries. It holds only what the app and its push receiver use: setTags, which accepts
 * the tags and answers the callback on the main looper with code 0 (success), and the intent
 * action and extra keys of the SDK's broadcasts. No push message ever arrives through it.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/**
	 * Sets the tags of this device. The answer comes later on the main looper, as the SDK's
	 * does once its server has stored them.
	 */
	public static void setTags(Context context, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, null, tags);
			}
		});
	}
}
