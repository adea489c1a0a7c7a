package com.evdazo.f3.android.module.csa.bean;

/**
 * sendmessage 的返回（fastjson）：result 是否成功，msgid 服务器给这条消息的id
 */
public class SendMsgResultBean {
	public boolean result;
	public String msgid;

	public SendMsgResultBean() {
	}
}
