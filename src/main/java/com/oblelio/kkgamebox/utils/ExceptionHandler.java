/*
 * Process-wide crash logger installed as the default uncaught exception handler. init records the
 * application Context and the handler that was in place before. uncaughtException logs the
 * throwable under the thread's name and then passes it on to that previous handler, if there was
 * one.
 */
package com.oblelio.kkgamebox.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃日志，再交给原来的默认处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionHandler";

	private static ExceptionHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context mContext;

	private ExceptionHandler() {
	}

	public static synchronized ExceptionHandler getInstance() {
		if (instance == null) {
			instance = new ExceptionHandler();
		}
		return instance;
	}

	/**
	 * 每个Activity的onCreate都会调用，只在第一次安装为默认处理器，只保留Application的Context
	 * @param context
	 */
	public synchronized void init(Context context) {
		// Later calls return at once, so the handler chain is installed only once.
		if (mContext != null) {
			return;
		}
		mContext = context.getApplicationContext();
		// Must be read before the next line; otherwise the saved handler would be this object and
		// uncaughtException would call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
