package com.evdazo.f3.android.module.ecc.bean;

import java.util.List;

/**
 * 首页商铺列表（分页）
 */
public class HomeShopBean {
	public int totalPage;
	public int curPage;
	public int pageSize;
	public List<Shop> dataList;

	public static class Shop {
		public String id;
		public String shopName;
		public String shopAddress;
		public String shopLogo;
	}
}
