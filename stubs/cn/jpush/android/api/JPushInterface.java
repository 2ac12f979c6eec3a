package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush client's JPushInterface (the client is not served by any registry). Push
 * is a service run from its maker's servers, so this stand-in connects to nothing and sends nothing
 * by itself: init, setDebugMode, stopPush and resumePush do nothing, and setAliasAndTags only
 * answers its callback with success. The EXTRA_* keys name the values a notification broadcast
 * carries; the ACTION_* constants are the actions of the broadcasts for a received and an opened
 * notification.
 */
public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/** Longest tag accepted by filterValidTags, in UTF-8 bytes. */
	private static final int MAX_TAG_BYTES = 40;

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	/** Answers callback on the main thread with code 0 (success) and the given alias and tags. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	/**
	 * The tags of tags that are valid, in their order: not empty, made of letters, digits and '_'
	 * only, and at most 40 bytes long in UTF-8.
	 */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		if (tags == null) {
			return valid;
		}
		for (String tag : tags) {
			if (isValidTag(tag)) {
				valid.add(tag);
			}
		}
		return valid;
	}

	private static boolean isValidTag(String tag) {
		if (tag == null || tag.length() == 0 || tag.getBytes(Charset.forName("UTF-8")).length > MAX_TAG_BYTES) {
			return false;
		}
		for (int i = 0; i < tag.length(); i++) {
			char c = tag.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return false;
			}
		}
		return true;
	}
}
