/*
 * Wraps android.util.Log with one method per level, and each method prints only while
 * ObleLioNetWork.IS_DEBUG is true.
 */
package com.peldaren.utils.tool;

import android.util.Log;

import com.peldaren.utils.httpcline.ObleLioNetWork;

public class LogUtils {
	
	private static boolean IsDebug;
	
	public static void showlogi(String tag, String msg){
		// The flag is read again on every call, so the stored field always matches the latest
		// setDebug value.
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.i(tag,msg);
		}
	}
	
	public static void showloge(String tag, String msg){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.e(tag,msg);
		}
	}
	
	public static void showlogd(String tag, String msg){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.d(tag,msg);
		}
	}
	
	public static void showlogv(String tag, String msg){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.v(tag,msg);
		}
	}
	
	public static void showlogw(String tag, String msg){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.w(tag,msg);
		}
	}

}
