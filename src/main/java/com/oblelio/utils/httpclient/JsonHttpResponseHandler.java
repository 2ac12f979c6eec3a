package com.oblelio.utils.httpclient;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callbacks of AsyncHttpClient.get, both called on the main thread. Subclasses override what
 * they need; the base only logs a failure.
 */
public class JsonHttpResponseHandler {

	public JsonHttpResponseHandler() {
		super();
	}

	/**
	 * 请求成功，返回的内容是一个JSON对象
	 * 
	 * @param response
	 */
	public void onSuccess(JSONObject response) {

	}

	/**
	 * 请求失败：网络异常、非2xx状态码或返回内容不是JSON对象
	 * 
	 * @param error never null
	 * @param content the body, or null when none was read
	 */
	public void onFailure(Throwable error, String content) {
		Log.w("JsonHttpResponseHandler", String.valueOf(error));
	}

}
