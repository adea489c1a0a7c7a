/*
 * Booking contact details that the booking form fills in and turns into request parameters.
 * getJsonRequestParams copies each field into a new JsonRequestParams under a key of the same name
 * and adds a fixed ecid.
 */
package com.evdazo.f3.android.module.ecc.bean;

import com.evdazo.f3.android.util.async_http.JsonRequestParams;

import java.io.Serializable;

/**
 * 联系人实体，用于预约
 */
public class ContactBean implements Serializable {
	
	public String shopId;
	public String shopName;
	public String shopAddress;
	public String userId;
	public String bespeakPersonCount;
	public String bespeakTime;
	/**
	 * 联系人类型
	 */
	public String contactType;
	/**
	 * 联系人名称
	 */
	public String contactName;
	/**
	 * 联系人电话
	 */
	public String contactTel;
	/**
	 * 餐位类型
	 */
	public String tableType;
	/**
	 * 订单备注
	 */
	public String orderRemark;
	/**
	 * 客户端标识，android iphone
	 */
	public String client;
	/**
	 * 获取请求的JsonRequestParams
	 */
	public JsonRequestParams getJsonRequestParams () {
		JsonRequestParams jsonRequestParams = new JsonRequestParams();
		jsonRequestParams.put("ecid", "602727");
		// client is always sent as the fixed value android rather than read from the client field,
		// and shopAddress is not sent.
		jsonRequestParams.put("client", "android");
		jsonRequestParams.put("shopId", shopId);
		jsonRequestParams.put("userId", userId);
		jsonRequestParams.put("shopName", shopName);
		jsonRequestParams.put("bespeakTime", bespeakTime);
		jsonRequestParams.put("bespeakPersonCount", bespeakPersonCount);
		jsonRequestParams.put("contactType", contactType);
		jsonRequestParams.put("contactName", contactName);
		jsonRequestParams.put("contactTel", contactTel);
		jsonRequestParams.put("orderRemark", orderRemark);
		jsonRequestParams.put("tableType", tableType);
		return jsonRequestParams;
	}


}
