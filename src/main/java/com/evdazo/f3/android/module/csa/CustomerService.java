package com.evdazo.f3.android.module.csa;

/**
 * 客服人员（getcustomerservice 返回的 info 一项），每人一个标签
 */
public class CustomerService {
	private int csId;
	private String ecid;
	private String eccid;
	private String duty;// 标签文字
	private String name;// 消息里显示的名字
	private int orderNum;
	private int status;
	private String iconUrl;// 收到消息的头像

	public CustomerService(int csId, String ecid, String eccid, String duty, String name, int orderNum, int status,
			String iconUrl) {
		this.csId = csId;
		this.ecid = ecid;
		this.eccid = eccid;
		this.duty = duty;
		this.name = name;
		this.orderNum = orderNum;
		this.status = status;
		this.iconUrl = iconUrl;
	}

	public int getCsId() {
		return csId;
	}

	public String getDuty() {
		return duty;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
