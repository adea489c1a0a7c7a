/*
 * Sends a news comment request in the background and hands the server's JSON reply, unchanged, to
 * a callback on the UI thread. The params must be a CallBack, the JSONObject request and an
 * Integer module type, which is sent as the ModuleType query parameter.
 */
package com.evdazo.f3.android.module.newsb;

import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * 
 * 提交新闻评论
 */
public class GetNewsAddCommentFromServerTask extends AsyncTask<Object, Object, Object> {
	private CallBack callback;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(final Object... params) {
		callback = (CallBack) params[0];
		final JSONObject request = (JSONObject) params[1];
		final int moduleType = (Integer) params[2];
		Response response = new Response();
		JSONObject jObject = response.execute(
				NewsbConstants.GET_NEWSB_ADD_COMMENT_PATH+"?ModuleType="+moduleType, request);
		return jObject;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
