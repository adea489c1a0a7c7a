/*
 * Static HTTP helper for the module's screens. get and post join a relative path to HOST_URL, add
 * fixed client and ecid values to the caller's params, and log both. They then pass the call to
 * one shared AsyncHttpClient, whose ten-second timeout is set once in the static block.
 */
package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

public class APIClient {
	private static final String TAG = APIClient.class.getSimpleName();
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String HOST_URL = "http://service.example/";

	static {
		client.getHttpClient();
		client.setTimeout(10 * 1000);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		url = APIClient.getAbsoluteUrl(url);
		// The caller's params object is changed in place, so these keys stay in it after the call.
		params.put("client", "android");
		params.put("ecid", "602727");
		LogManager.d(APIClient.class, "get:" + url);
		LogManager.d(APIClient.class, "" + params);
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		url = APIClient.getAbsoluteUrl(url);
		params.put("client", "android");
		params.put("ecid", "602727");
		LogManager.d(APIClient.class, "post:" + url);
		LogManager.d(APIClient.class, "" + params);
		LogManager.d(url+"&"+ params);
		client.post(url, params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// Drops one leading slash so the path joins HOST_URL, which ends in a slash, cleanly; "/a"
		// and "a" give the same URL.
		if (relativeUrl.startsWith("/"))
			return HOST_URL + relativeUrl.substring(1);
		else
			return HOST_URL + relativeUrl;
	}

	public  static String getAliPayUrl(String orderCode){
		return HOST_URL+"mealorderclient/meal_orderclient!alipayOrder.action?orderCode="+orderCode;
	}
}
