package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

/**
 * 圈子：GetCirclesList 的一项（CID、CName、Description、UserCount、NotLookMsg、CImgUrl、DefaultCircle、AuditStatus、AuditRemark），
 * 也是 t_circles_new_new_&lt;moduleType&gt; 表的一行。AuditStatus：0-未申请 1-已同意 2-审核中 3-被拒绝；DefaultCircle：0-非默认 1-默认。
 */
public class YYCircle implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String msisdn;
	private String cname;
	private String description;
	private int userCount;
	private int noReadCount;
	private String imgurl;
	private int defaultCircle;
	private int auditStatus;
	private String auditRemark;

	public YYCircle() {
	}

	public YYCircle(int cId, String cName, String description, int userCount, int notLookMsg, String imgUrl,
			String msisdn, int defaultCircle, int auditStatus, String auditRemark) {
		this.id = cId;
		this.cname = cName;
		this.description = description;
		this.userCount = userCount;
		this.noReadCount = notLookMsg;
		this.imgurl = imgUrl;
		this.msisdn = msisdn;
		this.defaultCircle = defaultCircle;
		this.auditStatus = auditStatus;
		this.auditRemark = auditRemark;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getDefaultCircle() {
		return defaultCircle;
	}

	public void setDefaultCircle(int defaultCircle) {
		this.defaultCircle = defaultCircle;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}
}
