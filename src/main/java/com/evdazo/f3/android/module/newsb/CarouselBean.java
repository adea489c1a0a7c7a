package com.evdazo.f3.android.module.newsb;

/**
 * 轮播图
 */
public class CarouselBean {
	private int categoryId;
	private int msgId;
	private String carouselUrl;
	private String title;
	private int orderNum;
	private String linkUrl;

	public CarouselBean() {
	}

	public CarouselBean(int categoryId, int msgId, String carouselUrl, String title, int orderNum, String linkUrl) {
		this.categoryId = categoryId;
		this.msgId = msgId;
		this.carouselUrl = carouselUrl;
		this.title = title;
		this.orderNum = orderNum;
		this.linkUrl = linkUrl;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getCarouselUrl() {
		return carouselUrl;
	}

	public void setCarouselUrl(String carouselUrl) {
		this.carouselUrl = carouselUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
