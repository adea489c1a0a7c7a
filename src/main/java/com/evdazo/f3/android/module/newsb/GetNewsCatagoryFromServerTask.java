/*
 * Fetches news categories through NewsbCatagoryManager; params 1 to 3 must be a HomeUI, a
 * JSONObject request and an Integer module type.
 */
package com.evdazo.f3.android.module.newsb;

import org.json.JSONObject;

public class GetNewsCatagoryFromServerTask extends BaseTask<Boolean> {

	@Override
	public Boolean doWork(Object... params) throws Exception {
		HomeUI context = (HomeUI) params[1];
		final JSONObject request = (JSONObject) params[2];
		final int moduleType = (Integer) params[3];
		return NewsbCatagoryManager.getNewsFromServer(context,request,moduleType);
	}
}
