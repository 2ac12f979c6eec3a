package com.oblelio.kkgamebox.utils;

import android.util.Log;

import com.oblelio.kkgamebox.KKGameBoxConstant;

public class LogUtils {
	
	private static boolean IsDebug;
	
	/**
	 * i 等级 方法
	 * @param tag 显示Tag
	 * @param msg 显示内容
	 */
	public static void showlogi(String tag, String msg){
		IsDebug = KKGameBoxConstant.IS_DEBUG;
		if (IsDebug) {
			Log.i(tag, msg);
		}
	}
	
	/**
	 * e 等级 方法
	 * @param tag 显示Tag
	 * @param msg 显示内容
	 */
	public static void showloge(String tag, String msg){
		IsDebug = KKGameBoxConstant.IS_DEBUG;
		if (IsDebug) {
			Log.e(tag, msg);
		}
	}
	
	/**
	 * d 等级 方法
	 * @param tag 显示Tag
	 * @param msg 显示内容
	 */
	public static void showlogd(String tag, String msg){
		IsDebug = KKGameBoxConstant.IS_DEBUG;
		if (IsDebug) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * v 等级 方法
	 * @param tag 显示Tag
	 * @param msg 显示内容
	 */
	public static void showlogv(String tag, String msg){
		IsDebug = KKGameBoxConstant.IS_DEBUG;
		if (IsDebug) {
			Log.v(tag, msg);
		}
	}
	
	/**
	 * w 等级 方法
	 * @param tag 显示Tag
	 * @param msg 显示内容
	 */
	public static void showlogw(String tag, String msg){
		IsDebug = KKGameBoxConstant.IS_DEBUG;
		if (IsDebug) {
			Log.w(tag, msg);
		}
	}
}
