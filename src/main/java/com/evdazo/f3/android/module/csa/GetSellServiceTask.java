/*
 * Posts params[1] to the getcustomerservice endpoint for the module in params[2], which must be an
 * Integer because it is cast. BaseTask passes the response to the callback.
 */
package com.evdazo.f3.android.module.csa;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * 获取客服
 * */
public class GetSellServiceTask extends BaseTask<Object>
{
	@Override
	public Object doWork(Object... params) throws Exception 
	{
		JSONObject data = (JSONObject) params[1];
		int moduleType =(Integer)params[2];
		Response repsonse = new Response();
		return repsonse.execute(Constants.GetCsaUrl("getcustomerservice",moduleType), data);
	}
}
