/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HttpUtils with the members the app calls.
 * Real HTTP over HttpURLConnection on a background thread (so the JVM proxy settings apply); the callback runs on
 * the main thread. Query-string parameters go into the URL. It keeps no answer cache.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	/** How long GET answers may be reused. This stand-in reuses none: expiry 0, what the only caller asks. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/** Sends the request; the callback gets the answer body as a String. */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String query = params == null ? "" : params.toQueryString();
					String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					final int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
						in.close();
					}
					final String body = new String(out.toByteArray(), charsetOf(conn.getContentType()));
					final long length = out.size();
					final String reason = conn.getResponseMessage();
					conn.disconnect();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(length, length, false);
							if (status >= 200 && status < 300) {
								callBack.onSuccess(new ResponseInfo<T>((T) body));
							} else {
								callBack.onFailure(new HttpException(status + " " + reason), body);
							}
						}
					});
				} catch (final Exception e) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}, "xutils-http");
		worker.setDaemon(true);
		worker.start();
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (Exception ignored) {
						break;
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}
}
