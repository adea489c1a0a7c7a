package com.evdazo.f3.android.module.pushcentre;

import java.io.Serializable;

/**
 * 消息类型（表 t_msg_type 的一行）。status 为 1 时该类型已被屏蔽；typeId 为 0 的类型不能屏蔽。
 */
public class TTMessageType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int typeId;
	private String typeName;
	String ecId;
	private String iconKey;
	private int status;
	int order;
	private int version;
	int noreadCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setEcId(String ecId) {
		this.ecId = ecId;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * 该类型的未读消息数（getMsgType 读出时计算）
	 */
	public int getNoreadCount() {
		return noreadCount;
	}
}
