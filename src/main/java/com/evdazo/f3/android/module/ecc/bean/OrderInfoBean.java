/*
 * Paged response listing orders; each Order is Serializable and carries numeric status codes
 * alongside their display names.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单bean
 */
public class OrderInfoBean extends BaseResponseBean {
	 	public Data data;

	    public static class Data{
	        public int totalPage;
	        public int curPage;
	        public List<Order> dataList;
	        public int pageSize;
	    }

	    public static class Order implements Serializable{

			/**
			 * True only when payStatus is 1; any other code, including the default 0, gives false.
			 */
			public boolean isPayed(){
        		return payStatus == 1;
        	}
        	/**
        	 * True only when orderStatus is 2; every other status, the default 0 included, counts
        	 * as not used.
        	 */
        	public boolean isUsed(){
        		return orderStatus == 2;
        	}
            public String id;
            public int orderStatus;
            public String shopName;
            public String createdOn;
            public String orderPrice;
            public String bespeakTime;
            public int isevaluate;
            public String shopId;
            public int bespeakType;
            public String orderStatusName;
            public int payStatus;
            public String orderCode;
            public String payStatusName;
            public String bespeakTypeName;
        }
}
