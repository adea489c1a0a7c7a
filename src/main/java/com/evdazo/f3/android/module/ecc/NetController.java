package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;

public class NetController {

	/**
	 * 订单是否可以去支付，messageCode 为 1 时可以
	 *
	 * @param id 订单id
	 */
	public static void isValidateGotoPay(String id, AsyncHttpResponseHandler handler) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("id", id);
		APIClient.post("/mealorderclient/meal_orderclient!validateGotoPay", params, handler);
	}
}
