/*
 * Loads news comments in the background through NewsCommentManager and passes the list to a
 * callback on the UI thread. The params are a CallBack, a Context and the JSONObject request; the
 * callback is stored during doInBackground so that onPostExecute can use it.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 获取新闻评论数据
 */
public class GetNewsCommentFromServerTask extends AsyncTask<Object, Object, List<NewsCommentBean>> {
	private CallBack callback;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<NewsCommentBean> doInBackground(final Object... params) {
		callback = (CallBack) params[0];
		Context context = (Context) params[1];
		final JSONObject request = (JSONObject) params[2];
		return NewsCommentManager.getNewsCommentFromServer(context, request);
	}

	@Override
	protected void onPostExecute(List<NewsCommentBean> result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
