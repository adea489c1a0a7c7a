/*
 * Background task that takes a Context, a JSON request, a module type and a category id from
 * params 1 to 4 and returns the carousel list fetched by NewsbCarouselManager.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetCarouselFromServerTask extends
		BaseTask<List<CarouselBean>> {
	@Override
	public List<CarouselBean> doWork(Object... params)
			throws Exception {
		Context context = (Context) params[1];
		final JSONObject request = (JSONObject) params[2];
		final int moduleType = (Integer) params[3];
		final int categoryId = (Integer) params[4];
		return NewsbCarouselManager.getCarouselFromServer(context, request, moduleType, categoryId);
	}
}
