/*
 * Fetches one article's DetailBean through NewsbContentManager, taking a Context, a JSON request,
 * an Integer message id and an Integer module type from params 1 to 4.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import org.json.JSONObject;

public class GetNewsContentTask extends BaseTask<DetailBean> {

	@Override
	public DetailBean doWork(Object... params) throws Exception {
		Context context = (Context) params[1];
		final JSONObject request = (JSONObject) params[2];
		final int MsgID = (Integer) params[3];
		final int moduleType = (Integer) params[4];
		return NewsbContentManager.NewsbContent(context, request, MsgID,
				moduleType);
	}
}
