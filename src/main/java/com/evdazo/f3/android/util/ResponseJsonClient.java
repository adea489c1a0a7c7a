package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 返回 JSON 的接口的请求。post 以表单发送 ContentValues；useCache 时，请求前先把该请求（地址与参数）
 * 上次成功的 JSON 返回交给 JsonHttpResponseHandler.onCache（没有时为 ""），成功的返回存于 Constants.TT_LOCAL_CACHE。
 */
public class ResponseJsonClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public static void post(String url, ContentValues cv, boolean useCache,
			final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : cv.valueSet()) {
			params.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		}
		if (!useCache || !(responseHandler instanceof JsonHttpResponseHandler)) {
			client.post(url, params, responseHandler);
			return;
		}
		final File cache = new File(Constants.TT_LOCAL_CACHE, StringUtil.toMD5(url + "?" + params));
		String content = "";
		try {
			if (cache.exists()) {
				content = FileUtils.readFile(cache.getPath(), "utf-8");
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		((JsonHttpResponseHandler) responseHandler).onCache(content);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				responseHandler.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					new JSONObject(content); // 只缓存 JSON 返回
					FileUtils.createDirs(Constants.TT_LOCAL_CACHE, true);
					FileUtils.writeFile(content, cache.getPath(), "utf-8");
				} catch (Exception e) {
					LogManager.logEx(e);
				}
				responseHandler.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				responseHandler.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				responseHandler.onFinish();
			}
		});
	}
}
