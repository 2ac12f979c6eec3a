package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo (the library is not served by any registry): what
 * RequestCallBack.onSuccess receives; for a download, the file.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
