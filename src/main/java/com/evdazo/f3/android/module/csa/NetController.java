/*
 * Sends customer-service requests as posts through one shared AsyncHttpClient with a 10 second
 * timeout. Each public method builds its own request fields and then calls post, which adds the
 * client and ecid fields, logs the url and parameters, and sends the request. Results arrive
 * through the caller's AsyncHttpResponseHandler, and each url comes from Constants.GetCsaUrl using
 * an action name and the module type.
 */
package com.evdazo.f3.android.module.csa;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;

public class NetController {

	/**
	 * Shared by every request; the static block sets its timeout once, when the class loads.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static{
		client.getHttpClient();
		client.setTimeout(10 * 1000);
	}

	/**
	 * 发送消息给服务器
	 *
	 * @param userId 用户id
	 * @param csId 客服id
	 * @param msg 发送的消息内容
	 * @param guid 客户端生成的唯一id
     */
	public static void sendMsgToServer(String userId,String csId,String msg,String guid,String moduleType,
									   AsyncHttpResponseHandler listener){

		JsonRequestParams jsonParams = new JsonRequestParams();
		jsonParams.put("ECID", "602727");
		jsonParams.put("Msisdn", userId);
		jsonParams.put("CSID", csId);
		jsonParams.put("IMEI", Constants.imei);
		// ConID and MsgType are always sent as 0 and Description as empty. guid is the value that
		// updateMsgIdAndConIdByGuid matches against the stored message id.
		jsonParams.put("ConID", "0");
		jsonParams.put("Message", msg);
		jsonParams.put("MsgType", "0");
		jsonParams.put("guid", guid);
		jsonParams.put("Description", "");
		post(Constants.GetCsaUrl("sendmessage", moduleType), jsonParams, listener);
	}

	/**
	 * 获取离线消息
	 *
	 * @param csId 客服id
	 * @param userId 用户id
	 * @param sinceId 从哪条消息开始获取
     */
	public static void getOffLineMessageFromServer(String csId,String userId,String sinceId
			, String moduleType,AsyncHttpResponseHandler listener) {
		JsonRequestParams jsonParams = new JsonRequestParams();
		jsonParams.put("ECID", "602727");
		jsonParams.put("IMEI", Constants.imei);
		jsonParams.put("Msisdn", userId);
		// The key here is lower-case csid, unlike CSID in sendMsgToServer; field names are sent
		// exactly as written.
		jsonParams.put("csid", csId);
		jsonParams.put("SinceID", sinceId);
		LogManager.d("GG","请求离线数据："+jsonParams.toString());
		post(Constants.GetCsaUrl("getmessage",moduleType), jsonParams, listener);
	}

	/**
	 * 获取客服id
	 *
	 * @param userId 用户id
     */
	public static void getCustomerServiceFromServer(String userId,String moduleType,
													AsyncHttpResponseHandler listener){
		JsonRequestParams jsonParams = new JsonRequestParams();
		jsonParams.put("ECID", "602727");
		jsonParams.put("IMEI", Constants.imei);
		jsonParams.put("Msisdn", userId);
		LogManager.d("GG","请求离线数据："+jsonParams.toString());
		post(Constants.GetCsaUrl("getcustomerservice",moduleType), jsonParams, listener);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// These two fields are added to the caller's params object after its own fields and before
		// sending.
		params.put("client", "android");
		params.put("ecid", "602727");
		LogManager.d(NetController.class,"post:"+url);
		LogManager.d(NetController.class,""+params);

		LogManager.d(url+"&"+params);
		client.post(url, params, responseHandler);
	}
}
