package com.evdazo.f3.android.module.csa;

/**
 * 客服聊天的一条消息（本地表 csa1_message_table_<mt> 的一行）
 */
public class ChatMsgItem {
	private String id;// 本地数据库 _id
	private String msgId;// 服务器消息id，发送成功前为 guid
	private int csId;// 客服id
	private int conId;// 会话id
	private int msgType;
	private String msgStr;
	private String name;// 发送者名称
	private String addTime;
	private int status;// 0：正在发送 1：发送成功 -1：发送失败
	private boolean comMeg;// 是否为收到的消息

	public ChatMsgItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getCsId() {
		return csId;
	}

	public void setCsId(int csId) {
		this.csId = csId;
	}

	public int getConId() {
		return conId;
	}

	public void setConId(int conId) {
		this.conId = conId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgStr() {
		return msgStr;
	}

	public void setMsgStr(String msgStr) {
		this.msgStr = msgStr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isComMeg() {
		return comMeg;
	}

	public void setComMeg(boolean comMeg) {
		this.comMeg = comMeg;
	}
}
