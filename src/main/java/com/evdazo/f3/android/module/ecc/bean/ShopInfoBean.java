/*
 * Shop details with coordinates kept as strings and a banner list; it has no response envelope
 * fields.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.util.List;

/**
 * 商铺信息bean
 */
public class ShopInfoBean {
	
    public String shopDesc;
    public String businessTime;
    public int starRate;
    public String lat;
    public String shopAddress;
    public String shopTel;
    public String lng;
    public String shopName;
    public List<ShopBannerBean> banners;
    public String id;
}
