package com.evdazo.f3.android.corea.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkHttp 异步请求：POST 一段 JSON，返回内容按回调的泛型类型用 Gson 解析，回调在主线程执行
 */
public class HttpManager {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static OkHttpClient client = new OkHttpClient();
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Gson gson = new Gson();

	public static <T> void postAsync(String url, String json, final ResultCallback<T> callback) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendError(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						response.body().close();
						sendError(response.request(), new IOException("Unexpected code " + response.code()), callback);
						return;
					}
					final T result = gson.fromJson(response.body().string(), callback.mType);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					sendError(response.request(), e, callback);
				}
			}
		});
	}

	private static void sendError(final Request request, final Exception e, final ResultCallback<?> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/**
	 * 回调，T 为返回内容要解析成的类型
	 */
	public static abstract class ResultCallback<T> {
		Type mType;

		public ResultCallback() {
			mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
