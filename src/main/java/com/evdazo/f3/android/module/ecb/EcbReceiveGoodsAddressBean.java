package com.evdazo.f3.android.module.ecb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */
public class EcbReceiveGoodsAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String telNum;
	private String provinceCity;
	private String address;
	private String zip;
	private boolean isDefault;

	public EcbReceiveGoodsAddressBean() {
	}

	public EcbReceiveGoodsAddressBean(String name, String telNum, String address, String zip, boolean isDefault) {
		this.name = name;
		this.telNum = telNum;
		this.address = address;
		this.zip = zip;
		this.isDefault = isDefault;
	}

	/**
	 * AddAddress.ashx（action=list）的返回：info 为地址列表，默认地址在前
	 */
	public static List<EcbReceiveGoodsAddressBean> parseJsonDate(JSONObject response) {
		List<EcbReceiveGoodsAddressBean> list = new ArrayList<EcbReceiveGoodsAddressBean>();
		JSONArray info = response.optJSONArray("info");
		for (int i = 0; info != null && i < info.length(); i++) {
			JSONObject jo = info.optJSONObject(i);
			EcbReceiveGoodsAddressBean bean = new EcbReceiveGoodsAddressBean(jo.optString("name"), jo.optString("tel"),
					jo.optString("address"), jo.optString("zip"), jo.optBoolean("isdefault"));
			bean.provinceCity = jo.optString("provincecity");
			list.add(bean);
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getTelNum() {
		return telNum;
	}

	public String getProvinceCity() {
		return provinceCity;
	}

	public String getAddress() {
		return address;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
