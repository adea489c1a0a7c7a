package com.evdazo.f3.android.util.async_http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步 HTTP 客户端（接口同 loopj android-async-http 1.4.x 的 get/post）。
 * 请求在线程池上经 HttpURLConnection 发出（JVM 的代理设置对其生效），结果按 onStart、onSuccess/onFailure、onFinish 的顺序回调。
 * 状态码 300 及以上按失败处理，返回内容仍交给 onFailure。
 */
public class AsyncHttpClient {

	private final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncHttpClient");
			thread.setDaemon(true);
			return thread;
		}
	});
	private int timeout = 10 * 1000;

	/**
	 * 本客户端自己即是 HTTP 客户端
	 */
	public AsyncHttpClient getHttpClient() {
		return this;
	}

	/**
	 * 连接与读取的超时（毫秒）
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String query = params.getParamString();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		sendRequest("GET", url, null, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest("POST", url, params, responseHandler);
	}

	private void sendRequest(final String method, final String url, final RequestParams params,
			final AsyncHttpResponseHandler handler) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.onStart();
					}
				});
				int statusCode = 0;
				String content = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method);
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", params.getContentType());
						OutputStream out = conn.getOutputStream();
						params.writeTo(out);
						out.close();
					}
					statusCode = conn.getResponseCode();
					InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
					content = in == null ? null : read(in);
					if (statusCode >= 300) {
						error = new IOException(statusCode + " " + conn.getResponseMessage());
					}
				} catch (Throwable e) {
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int status = statusCode;
				final String body = content;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.onSuccess(status, body);
						} else {
							handler.onFailure(failure, body);
						}
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.onFinish();
					}
				});
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
