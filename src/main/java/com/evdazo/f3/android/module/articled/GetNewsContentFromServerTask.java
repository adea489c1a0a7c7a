package com.evdazo.f3.android.module.articled;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.newsb.BaseTask;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * 取单页文章（ArticleD/GetSingleMessage）：参数为 CallBack、Context、请求 {ecid, msisdn, imei}、模块类型；
 * 请求失败或 result 不为 true 时结果为 null
 */
public class GetNewsContentFromServerTask extends BaseTask<NewsContentBean> {

	@Override
	public NewsContentBean doWork(Object... params) throws Exception {
		JSONObject request = (JSONObject) params[2];
		int moduleType = (Integer) params[3];
		JSONObject reply = new Response().execute(Constants.ARTICLED_GET_CONTENT + "?ModuleType=" + moduleType, request);
		if (reply == null || !reply.optBoolean("result")) {
			return null;
		}
		return JSON.parseObject(reply.toString(), NewsContentBean.class);
	}
}
