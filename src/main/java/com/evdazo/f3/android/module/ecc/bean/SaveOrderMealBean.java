/*
 * Typed response of saving an order, carrying its code and id.
 */
package com.evdazo.f3.android.module.ecc.bean;

/**
 * saveOrder 接口返回的实体
 */
public class SaveOrderMealBean extends BaseResponseBean {
	
	public Data data;
	
	public static class Data{
		public String orderCode;
		public String orderId;
	}
}
