package com.evdazo.f3.android.module.pushcentre;

import java.io.Serializable;

/**
 * 一条推送消息（表 t_msg 的一行）。mailId 为服务器的消息编号 msg_id，ttId 为推送编号 push_id。
 * 状态：10 草稿，20 发送中，30 已发送，40 发送失败，50 接收中，60/70 未下载完，80 未读，90 已读。
 */
public class TTMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isChecked = false;

	int id;
	String mailId;
	String ttId;
	String folderName;
	int type;
	String fromUserId;
	String toUserId;
	String subject;
	long time;
	String content;
	int isPrivate;
	boolean received;
	boolean locked;
	boolean report;
	int status;

	public int getId() {
		return id;
	}

	public String getMailId() {
		return mailId;
	}

	public String getTtId() {
		return ttId;
	}

	public String getFolderName() {
		return folderName;
	}

	/**
	 * 消息类型编号（type_id）
	 */
	public int getType() {
		return type;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	/**
	 * 收信人号码，多个时以逗号分隔
	 */
	public String getToUserId() {
		return toUserId;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * 发送时间（毫秒）
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 内容：主题、一个换行，再是消息网页的地址
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 1 为不可转发
	 */
	public int getIsPrivate() {
		return isPrivate;
	}

	public boolean isReceived() {
		return received;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * 阅读后需向服务器回报
	 */
	public boolean isReport() {
		return report;
	}

	public boolean isRead() {
		return status == 90;
	}

	public int getStatus() {
		return status;
	}
}
