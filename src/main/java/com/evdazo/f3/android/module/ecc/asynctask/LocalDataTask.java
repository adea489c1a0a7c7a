/*
 * Background task that reads the cached home shop JSON from a DBCacheManager and parses it into a
 * HomeShopBean, returning null if any step throws.
 */
package com.evdazo.f3.android.module.ecc.asynctask;

import android.content.Context;

import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.module.ecc.DBCacheManager;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.module.newsb.BaseTask;

public class LocalDataTask extends BaseTask<HomeShopBean>{

	public LocalDataTask(Context context) {
		super(context);
	}

	@Override
	public HomeShopBean doWork(Object... params) {
		HomeShopBean homeShopBean = null;
		try {
			// Only params[1] is read, and it must be a DBCacheManager; a missing or wrong argument
			// is caught below and yields null.
			DBCacheManager cacheManager = (DBCacheManager) params[1];
			String data = cacheManager.getCacheData(101L);
			homeShopBean = getDataFromDb(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return homeShopBean;
	}
	
	private HomeShopBean getDataFromDb(String json){
		HomeShopBean homeShopBean = null;
		try {
			JsonUtils<HomeShopBean> jsonUtils = new JsonUtils<HomeShopBean>();
			// get() waits for what execute returns, so parsing has finished before the data is
			// read from the Response.
			Response<HomeShopBean> networkResponse = jsonUtils.execute(json, HomeShopBean.class).get();
			homeShopBean = networkResponse.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return homeShopBean;
	}
}
