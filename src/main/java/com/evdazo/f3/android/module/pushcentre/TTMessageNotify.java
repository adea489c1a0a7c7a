package com.evdazo.f3.android.module.pushcentre;

/**
 * 一条新消息的通知：来自推送（百度）或来自拉取（SearchNMSPushs）。msgContent 为消息的推送编号。
 */
public class TTMessageNotify {

	public static final String NOTIFY_FROM_SEARCH = "search";

	private String fromUserId;
	private String msgContent;
	private String notifFrom;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getNotifFrom() {
		return notifFrom;
	}

	public void setNotifFrom(String notifFrom) {
		this.notifFrom = notifFrom;
	}

	@Override
	public String toString() {
		return fromUserId + ":" + msgContent;
	}
}
