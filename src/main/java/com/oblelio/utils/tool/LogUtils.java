package com.oblelio.utils.tool;

import android.util.Log;

import com.oblelio.utils.httpclient.ObleLioNetWork;

/**
 * Each method logs only while ObleLioNetWork.IS_DEBUG is true.
 */
public class LogUtils {
   @SuppressWarnings("static-access")
public static void showlogi(String tag,String msg){
	   // IsDebug is refreshed from ObleLioNetWork.IS_DEBUG before each check, so its initial false
	   // is never what decides.
	   LogUtils.IsDebug=ObleLioNetWork.IS_DEBUG;
	  if (IsDebug) {
		 Log.i(tag, msg); 
	}
	  
   }
   @SuppressWarnings("static-access")
public static void showloge(String tag,String msg){
	   LogUtils.IsDebug=ObleLioNetWork.IS_DEBUG;
		  if (IsDebug) {
			 Log.e(tag, msg); 
		}
	  
   }
   @SuppressWarnings("static-access")
public static void showlogd(String tag,String msg){
	   LogUtils.IsDebug=ObleLioNetWork.IS_DEBUG;
		  if (IsDebug) {
			 Log.d(tag, msg); 
		}
	  
   }
   @SuppressWarnings("static-access")
public static void showlogv(String tag,String msg){
	   LogUtils.IsDebug=ObleLioNetWork.IS_DEBUG;
		  if (IsDebug) {
			 Log.v(tag, msg); 
		}
	  
   }
   @SuppressWarnings("static-access")
public static void showlogw(String tag,String msg){
	   LogUtils.IsDebug=ObleLioNetWork.IS_DEBUG;
		  if (IsDebug) {
			 Log.w(tag, msg); 
		}
	  
   }
	
	private static boolean IsDebug=false;
	
	
}
