/*
 * Loads the native "observer" library at class load and exposes its startWork function.
 */
package com.oblelio.kkgamebox.utils;

public class UninstallObserver {
	 static {
	        System.loadLibrary("observer");
	    }

	    public static native String startWork(String observer ,String url, int sdk);
}
