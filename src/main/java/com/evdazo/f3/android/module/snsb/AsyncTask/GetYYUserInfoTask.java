/*
 * Posts a request holding a fixed ECID and the UID taken from the second argument (paramName[1];
 * index 0 is ignored) to GetUserByUID on the SNS server, and returns whatever Response.execute
 * returns.
 */
package com.evdazo.f3.android.module.snsb.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.module.newsb.BaseTask;

import org.json.JSONObject;

/**
 * 获取联系人信息
 */
public class GetYYUserInfoTask extends BaseTask {

	@Override
	public Object doWork(Object... paramName) throws Exception {
		Response response = new Response();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ECID", "602727");
		jsonObject.put("UID", paramName[1].toString());
		return response.execute(Constants.SNSB_SERVER_DOMAIN + "GetUserByUID",
				jsonObject);
	}

}
