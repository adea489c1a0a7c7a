/*
 * Typed response for one order's details, with status codes, their display names, and text fields
 * for price and times.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;

/**
 * 订单详情
 */
public class OrderDetailBean extends BaseResponseBean{
	
    public Order data;

    public static class Order implements Serializable{
		/**
		 * Only payStatus 1 counts as paid; any other code, including the default 0, gives false.
		 */
		public boolean isPayed(){
    		return payStatus == 1;
    	}
    	/**
    	 * Only orderStatus 2 counts as used.
    	 */
    	public boolean isUsed(){
    		return orderStatus == 2;
    	}
        public String createdOn;    //下单时间
        public String id;
        public int bespeakType;
        public int isevaluate;
        public String orderPrice;
        public int payStatus;
        public String shopId;
        public int orderStatus;
        public String bespeakTime;
        public String orderCode;
        public String shopName;
        public String orderStatusName;
        public String payStatusName;   
        public String bespeakPersonCount;	//用餐人数
        public String tableTypeName;		//餐位类型
        public String bespeakTypeName;
    }
}
