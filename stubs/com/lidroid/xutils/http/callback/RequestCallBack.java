package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack (the library is not served by any registry), written
 * from its use in this app: the events of a request, all called on the main thread, and a tag the
 * caller may attach (subclasses read the userTag field directly).
 */
public abstract class RequestCallBack<T> {

	protected Object userTag;

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	/** total is 0 while the size is unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
