package com.evdazo.f3.android.module.ecb;

import org.json.JSONObject;

/**
 * 商品：首页、分类、搜索列表，商品详情，购物车条目
 */
public class ShopBean {
	private int productid;
	private String shopcarid;
	private String productname;
	private String imgurl;
	private double salesprice;
	private String primelabel;
	private String primeprice;
	private String saleslabel;
	private double discount;
	private boolean jifenflag;
	private double freight;
	private String phone;
	private String stock;
	private int goCarNumber;
	private String detailurl;
	private String details;

	public ShopBean(JSONObject jo) {
		productid = jo.optInt("productid");
		shopcarid = jo.optString("shopcarid");
		productname = jo.optString("productname");
		imgurl = jo.optString("imgurl");
		salesprice = jo.optDouble("salesprice", 0);
		primelabel = jo.optString("primelabel");
		primeprice = jo.optString("primeprice");
		saleslabel = jo.optString("saleslabel");
		discount = jo.optDouble("discount", 0);
		jifenflag = jo.optBoolean("jifenflag");
		freight = jo.optDouble("freight", 0);
		phone = jo.optString("phone");
		stock = jo.optString("stockcount");
		goCarNumber = jo.optInt("count");
		detailurl = jo.optString("detailurl");
		details = jo.optString("details");
	}

	public int getProductid() {
		return productid;
	}

	public String getShopcarid() {
		return shopcarid;
	}

	public String getProductname() {
		return productname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public double getSalesprice() {
		return salesprice;
	}

	public String getPrimelabel() {
		return primelabel;
	}

	public String getPrimeprice() {
		return primeprice;
	}

	public String getSaleslabel() {
		return saleslabel;
	}

	public double getDiscount() {
		return discount;
	}

	public boolean isJifenflag() {
		return jifenflag;
	}

	public double getFreight() {
		return freight;
	}

	public String getPhone() {
		return phone;
	}

	public String getStock() {
		return stock;
	}

	public int getGoCarNumber() {
		return goCarNumber;
	}

	public void setGoCarNumber(int goCarNumber) {
		this.goCarNumber = goCarNumber;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public String getDetails() {
		return details;
	}

	@Override
	public String toString() {
		return productid + " " + productname;
	}
}
