package com.evdazo.f3.android.module.newsb;

/**
 * 新闻正文的一段：文字与配图
 */
public class Content {
	private String letter;
	private String imageUrl;
	private String imageDesc;
	private String orderNum;

	public Content(String letter, String imageUrl, String imageDesc, String orderNum) {
		this.letter = letter;
		this.imageUrl = imageUrl;
		this.imageDesc = imageDesc;
		this.orderNum = orderNum;
	}

	public String getLetter() {
		return letter;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
