package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2's LogUtils (the library is not served by any registry): error logging
 * through android.util.Log.
 */
public class LogUtils {

	private static final String TAG = "xUtils";

	private LogUtils() {
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
