package com.evdazo.f3.android.module.newsb;

import org.json.JSONObject;

/**
 * 新闻列表项：服务器返回的一项（msgid、categoryid、title、iconurl、ordernum、source、addtime、linkurl）或本地表的一行
 */
public class NewsbListBean {
	private int msgID;
	private int categoryID;
	private String title;
	private String iconUrl;
	private int orderNum;
	private String source;
	private String addTime;
	private String linkUrl;
	private boolean read;

	public NewsbListBean() {
	}

	public NewsbListBean(JSONObject item, boolean isRead) {
		msgID = item.optInt("msgid");
		categoryID = item.optInt("categoryid");
		title = item.optString("title");
		iconUrl = item.optString("iconurl");
		orderNum = item.optInt("ordernum");
		source = item.optString("source");
		addTime = item.optString("addtime");
		linkUrl = item.optString("linkurl");
		read = isRead;
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
