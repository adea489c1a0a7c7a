/*
 * Posts the JSON body in params[1] to the NotifyTrans endpoint for the module in params[2] and
 * returns the response, which BaseTask passes to the callback in params[0].
 */
package com.evdazo.f3.android.module.csa;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/*
 * 发送转发通知（NotifyTrans）的TASK
 */
public class NotifyTransTask extends BaseTask<Object> {
	@Override
	public Object doWork(Object... params) throws Exception {
		JSONObject data = (JSONObject) params[1];
		Response repsonse = new Response();
		return repsonse.execute(
				Constants.GetCsaUrl("NotifyTrans", params[2]), data);
	}
}
