/*
 * Typed response for one dish's name, count, icon and price, with price kept as text.
 */
package com.evdazo.f3.android.module.ecc.bean;

/**
 * 菜品信息bean
 */
public class FoodInfoBean extends BaseResponseBean {
    public Data data;

    public static class Data{
        public String name;
        public int count;
        public String icon;
    	/**
    	 * 价格
    	 */
        public String price;
    }
}
