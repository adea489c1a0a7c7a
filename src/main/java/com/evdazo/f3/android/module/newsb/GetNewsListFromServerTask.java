/*
 * Sends the JSONObject request in params 1 to the news list path, with the Integer module type
 * from params 2 as the ModuleType query, and returns the raw JSON reply.
 */
package com.evdazo.f3.android.module.newsb;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * 从服务器获取新闻列表，传入参数
 */
public class GetNewsListFromServerTask extends BaseTask<JSONObject> {

	@Override
	public JSONObject doWork(final Object... params) throws Exception {
		Response response = new Response();
		JSONObject request = (JSONObject) params[1];
		final int moduleType = (Integer) params[2];
		JSONObject object = response.execute(Constants.getNewsB.GET_NEWSB_LIST_PATH+"?ModuleType="+moduleType,request);
		return object;
	}
}
