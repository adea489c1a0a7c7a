package com.evdazo.f3.android.module.ecc.bean;

/**
 * 商铺广告图
 */
public class ShopBannerBean {
	public String imgUrl;
}
