package com.evdazo.f3.android.util;

/**
 * 一条用户日志（LogManager.logUserView 记下，SendLogTask 上传）
 */
public class OUserLog {

	private long logTime;
	private int logType;
	private String misdn;
	private String msgId;
	private String pushId;
	private String link;

	public OUserLog(long logTime, int logType, String misdn, String msgId, String pushId, String link) {
		this.logTime = logTime;
		this.logType = logType;
		this.misdn = misdn;
		this.msgId = msgId;
		this.pushId = pushId;
		this.link = link;
	}

	public long getLogTime() {
		return logTime;
	}

	/**
	 * 1 操作，2 浏览
	 */
	public int getLogType() {
		return logType;
	}

	public String getMisdn() {
		return misdn;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getPushId() {
		return pushId;
	}

	public String getLink() {
		return link;
	}
}
