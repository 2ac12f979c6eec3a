package com.peldaren.utils.tool;

import android.util.Log;

import com.peldaren.utils.httpcline.ObleLioNetWork;

public class LogUtils {
	
	private static boolean IsDebug;
	
	/**
	 * IS_DEBUG is read on every call, so setDebug takes effect at once.
	 */
	public static void showlogi(String str1, String str2){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.i(str1,str2);
		}
	}
	
	public static void showloge(String str1, String str2){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.e(str1,str2);
		}
	}
	
	public static void showlogd(String str1, String str2){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.d(str1,str2);
		}
	}
	
	public static void showlogv(String str1, String str2){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.v(str1,str2);
		}
	}
	
	public static void showlogw(String str1, String str2){
		IsDebug=ObleLioNetWork.IS_DEBUG;
		if(IsDebug){
			Log.w(str1,str2);
		}
	}

}
