package com.evdazo.f3.android.module.ecc.bean;

import java.util.List;

/**
 * 一条商铺评论
 */
public class ShopCommentDataBean {
	public String userName;
	public int evaluateStar;
	public String evaluateDesc;
	public String createdOn;
	public List<String> images;
}
