/*
 * Paging fields for shop comments, with items kept as one string.
 */
package com.evdazo.f3.android.module.ecc.bean;

/**
 * 商铺评论bean
 */
public class ShopCommentBean {
	
    public int totalPage;
    public int curPage;
    public String items;
    public int pageCount;
    public int pageSize;
}
