package com.evdazo.f3.android.module.ecb;

import org.json.JSONObject;

/**
 * 订单中的商品
 */
public class ProductBean {
	private String productname;
	private String price;
	private String count;
	private boolean jifenflag;

	public ProductBean(JSONObject jo) {
		productname = jo.optString("productname");
		price = jo.optString("price");
		count = jo.optString("count");
		jifenflag = jo.optBoolean("jifenflag");
	}

	public String getProductname() {
		return productname;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public boolean isJifenflag() {
		return jifenflag;
	}
}
