/*
 * Paged response listing the dishes in one order; each Dish is Serializable and keeps its id and
 * price as text.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailDishBean extends BaseResponseBean {

	public Data data;

	public static class Dish implements Serializable{
		public String dishesId;
		public int dishesCount;
		public String dishesName;
		public String dishesPrice;
	}

	public static class Data{
		public int totalPage;
		public int curPage;
		public List<Dish> dataList;
		public int pageSize;
	}
}
