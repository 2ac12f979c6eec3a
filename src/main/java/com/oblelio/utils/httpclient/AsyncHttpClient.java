/*
 * get runs each request on one of three pool threads, so at most three requests run at once and
 * the rest wait in the queue. The worker reads the body as UTF-8 and parses a 2xx body into a
 * JSONObject. It then posts one call to the handler on the main looper: onSuccess with the object,
 * or onFailure with the error and whatever body text was read.
 */
package com.oblelio.utils.httpclient;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous GET over HttpURLConnection on a small thread pool. The answer is handed to the
 * JsonHttpResponseHandler on the main thread. Nothing is cached (IS_REALTIME_DATA is true).
 */
public class AsyncHttpClient {

	private static AsyncHttpClient instance;

	/**
	 * This fixed pool of three threads is shared by all callers of the singleton.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncHttpClient getInstance() {
		if (instance == null) {
			instance = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * 异步GET请求
	 * 
	 * @param url 请求地址
	 * @param responseHandler 结果回调（主线程）
	 */
	public void get(final String url, final JsonHttpResponseHandler responseHandler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				String content = null;
				JSONObject response = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("GET");
					// getResponseCode sends the request; a network failure throws and lands in the
					// catch.
					int status = connection.getResponseCode();
					// An error status may come with a body (or none), read it for onFailure.
					InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
					// getErrorStream may return null, in which case content stays null.
					if (in != null) {
						content = read(in);
					}
					// A non-2xx status becomes an IOException naming the code, such as "HTTP
					// status 404", while the body read above still reaches onFailure.
					if (status < 200 || status > 299) {
						error = new IOException("HTTP status " + status);
					} else {
						// An empty or non-JSON body throws JSONException here, so it is reported
						// through onFailure together with the raw text.
						response = new JSONObject(content == null ? "" : content);
					}
				} catch (Exception e) {
					error = e;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Copied into final locals so the main-thread Runnable can capture them.
				final Throwable fError = error;
				final String fContent = content;
				final JSONObject fResponse = response;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fError == null) {
							responseHandler.onSuccess(fResponse);
						} else {
							responseHandler.onFailure(fError, fContent);
						}
					}
				});
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}

}
