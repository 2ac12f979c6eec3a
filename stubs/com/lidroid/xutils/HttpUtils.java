package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for xUtils 2's HttpUtils (the library is not served by any registry): file downloads
 * over HttpURLConnection on one thread pool shared by all instances. Downloads beyond the pool size
 * wait (State.WAITING) for a free thread.
 */
public class HttpUtils {

	private static final int DEFAULT_POOL_SIZE = 3;
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
			DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/** Sets how many requests run at the same time. */
	public void configRequestThreadPoolSize(int size) {
		synchronized (EXECUTOR) {
			if (size > EXECUTOR.getMaximumPoolSize()) {
				EXECUTOR.setMaximumPoolSize(size);
				EXECUTOR.setCorePoolSize(size);
			} else {
				EXECUTOR.setCorePoolSize(size);
				EXECUTOR.setMaximumPoolSize(size);
			}
		}
	}

	/**
	 * Downloads url into the file target (its folder is made if needed). With autoResume, an
	 * existing file is continued with a Range request. autoRename is accepted for the callers'
	 * sake; this stand-in always keeps the name target (the callers pass false).
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, callback);
		EXECUTOR.execute(handler);
		return handler;
	}
}
