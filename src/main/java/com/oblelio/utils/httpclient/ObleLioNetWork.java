/*
 * Holds two global switches, realtime data and debug logging, plus empty success and failure
 * callbacks that do nothing unless overridden, taking a result as an object, flag or list and a
 * failure as a message, a code or both.
 */
package com.oblelio.utils.httpclient;

import java.util.List;

public class ObleLioNetWork {
	protected  int _id;
	/**
	 * 是否只从网络获取数据，不使用缓存里数据
	 */
	public static boolean IS_REALTIME_DATA = false;

	/**
	 * 程序是否是debug模式
	 */
	public static boolean IS_DEBUG = false;

	/**
	 * 请求接口服务成功
	 * 
	 * @param obj
	 */
	public void OnSuccessHandler(Object obj) {

	}

	public void OnSuccessHandler(boolean flag) {
		
	}
	  

	public void OnSuccessHandler(List<?> list) {

	}

	/**
	 * 请求接口服务失败
	 * 
	 * @param obj
	 */
	public void OnFailureHandler(String obj) {

	}

	public void OnFailureHandler(int errorno, String msg) {

	}
	public void OnFailureHandler(int errorno) {
		
	}

	/**
	 * 
	 * 功能描述：设置全局请求接口为实时数据
	 * 
	 * @param isReltime
	 */
	public static void setReltime(boolean isReltime) {
		IS_REALTIME_DATA = isReltime;
	}

	/**
	 * 
	 * 功能描述：设置App程序为debug模式，打开或者关闭日志
	 * 
	 * @param isdebug
	 */
	public static void setDebug(boolean isdebug) {
		// LogUtils reads this flag on every log call, so a change applies at once.
		IS_DEBUG = isdebug;
	}

}
