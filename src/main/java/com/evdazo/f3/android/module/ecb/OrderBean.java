package com.evdazo.f3.android.module.ecb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：orderstate 0 待付款，1 待发货，3 已发货，4 已完结
 */
public class OrderBean {
	private String orderId;
	private String orderPrice;
	private String orderTime;
	private int orderState;
	private String productCount;
	private String orderPhone;
	private List<String> orderIcons = new ArrayList<String>();

	public OrderBean(JSONObject jo) {
		orderId = jo.optString("orderid");
		orderPrice = jo.optString("orderprice");
		orderTime = jo.optString("ordertime");
		orderState = jo.optInt("orderstate");
		productCount = jo.optString("productcount");
		orderPhone = jo.optString("orderphone");
		JSONArray icons = jo.optJSONArray("icons");
		for (int i = 0; icons != null && i < icons.length(); i++) {
			orderIcons.add(icons.optString(i));
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public int getOrderState() {
		return orderState;
	}

	public String getProductCount() {
		return productCount;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public List<String> getOrderIcons() {
		return orderIcons;
	}
}
