package com.evdazo.f3.android.module.infoa;

import org.json.JSONObject;

/**
 * 资讯列表项：IconType 1 为列表中的图文资讯，2 为轮播图
 */
public class NewsListBean {
	private int msgID;
	private String title;
	private String summary;
	private String iconFileID;
	private int iconType;
	private int orderNum;
	private boolean read;

	public NewsListBean() {
	}

	public NewsListBean(JSONObject item) {
		msgID = item.optInt("MsgID");
		title = item.optString("Title");
		summary = item.optString("Summary");
		iconFileID = item.optString("IconFileID");
		iconType = item.optInt("IconType");
		orderNum = item.optInt("OrderNum");
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIconFileID() {
		return iconFileID;
	}

	public void setIconFileID(String iconFileID) {
		this.iconFileID = iconFileID;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
