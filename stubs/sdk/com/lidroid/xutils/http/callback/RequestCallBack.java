/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack): the callback of HttpUtils.send.
 * onStart runs on the calling thread before the request; the others run on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Progress: total and current byte counts of the answer. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** A connection error or an HTTP status outside 2xx; msg is the error text or the answer body. */
	public abstract void onFailure(HttpException error, String msg);
}
