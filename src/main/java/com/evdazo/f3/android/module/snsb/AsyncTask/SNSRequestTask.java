package com.evdazo.f3.android.module.snsb.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.async_http.BaseTask;

import org.json.JSONObject;

/**
 * 调用圈子接口：execute(回调, 接口名, 请求 JSONObject)，回调得到返回的 JSONObject（失败为 null）。
 */
public class SNSRequestTask extends BaseTask<JSONObject> {

	@Override
	public JSONObject doWork(Object... params) throws Exception {
		return new Response().execute(Constants.SNSB_SERVER_DOMAIN + params[1], (JSONObject) params[2]);
	}

}
