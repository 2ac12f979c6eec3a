/*
 * Gets the CrashHandler singleton and gives it the context to set up.
 */
package com.peldaren.utils.crashandler;

import android.content.Context;

public class PeldaRenCrashHandler {
	public static void init(Context context) {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(context);
	}
}
