package com.evdazo.f3.android.util.async_http;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步请求的回调（回调形式同 loopj android-async-http 1.4.x）。
 * 回调运行在创建本对象的线程的 Looper 上（应用里即主线程）；该线程没有 Looper 时，直接在请求线程上回调。
 */
public class AsyncHttpResponseHandler {

	private Handler handler;

	public AsyncHttpResponseHandler() {
		if (Looper.myLooper() != null) {
			handler = new Handler();
		}
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onFailure(Throwable error, String content) {
	}

	/**
	 * 由 AsyncHttpClient 的请求线程调用，把回调交给创建本对象的线程
	 */
	void post(Runnable callback) {
		if (handler != null) {
			handler.post(callback);
		} else {
			callback.run();
		}
	}
}
