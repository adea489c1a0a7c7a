package com.evdazo.f3.android.module.ecc.bean;

/**
 * 地图地址
 */
public class MapUrlBean extends BaseResponseBean {
	public String url;
}
