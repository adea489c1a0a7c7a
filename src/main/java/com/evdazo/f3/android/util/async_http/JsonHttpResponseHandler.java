package com.evdazo.f3.android.util.async_http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回内容按 JSONObject 解析的回调。不是 JSON 的成功返回按失败处理；失败时能解析的返回内容一并交给 onFailure。
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	/**
	 * 缓存的返回内容：ResponseJsonClient.post(url, cv, true, handler) 在请求前送来该请求上次成功的返回内容，没有时为 ""
	 */
	public void onCache(String content) {
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		JSONObject response;
		try {
			response = new JSONObject(content);
		} catch (JSONException e) {
			onFailure(e, content);
			return;
		}
		onSuccess(statusCode, response);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		JSONObject errorResponse = null;
		try {
			errorResponse = new JSONObject(content);
		} catch (Exception e) {
		}
		onFailure(error, errorResponse);
	}
}
