package com.evdazo.f3.android.module.ecb;

import org.json.JSONObject;

/**
 * 商品规格：spec 为各规格值以 "|" 相连（如 "红色|XL"）
 */
public class PropertyBean {
	private int propertyid;
	private String propertyname;
	private String spec;
	private int stockcount;
	private String salePrice;
	private String primePrice;

	public PropertyBean(JSONObject jo) {
		propertyid = jo.optInt("propertyid");
		propertyname = jo.optString("propertyname");
		spec = jo.optString("spec");
		stockcount = jo.optInt("stockcount");
		salePrice = jo.optString("salesprice");
		primePrice = jo.optString("primeprice");
	}

	public int getPropertyid() {
		return propertyid;
	}

	public String getPropertyname() {
		return propertyname;
	}

	public String getSpec() {
		return spec;
	}

	public int getStockcount() {
		return stockcount;
	}

	public void setStockcount(int stockcount) {
		this.stockcount = stockcount;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getPrimePrice() {
		return primePrice;
	}
}
