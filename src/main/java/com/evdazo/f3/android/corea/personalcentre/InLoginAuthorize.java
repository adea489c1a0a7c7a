/*
 * Server response carrying the settings for logging in through third-party accounts. It holds
 * developer account names for four services, the enterprise id and name, app keys and secrets for
 * QQ, WeChat and Weibo plus a Weibo redirect value, and one switch per service saying whether that
 * login is offered.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.corea.basentity.Response;

/**
 * Usage:第三方授权登录配置信息结构
 */
public class InLoginAuthorize extends Response<InLoginAuthorize> {
	/*
	 * 第三方账号配置
	 */
	private String sinaWeiBoDeveloperAccount;
	private String qqDeveloperAccount;
	private String weixinDeveloperAccount;
	/**
	 * Baidu has only a developer account here, with no key, secret or login switch.
	 */
	private String baiduDeveloperAccount;

	/**
	 * The four developer-account getters return the stored value as is, including null, unlike the
	 * getters further down.
	 */
	public String getSinaWeiBoDeveloperAccount() {
		return sinaWeiBoDeveloperAccount;
	}

	public void setSinaWeiBoDeveloperAccount(String sinaWeiBoDeveloperAccount) {
		this.sinaWeiBoDeveloperAccount = sinaWeiBoDeveloperAccount;
	}

	public String getQqDeveloperAccount() {
		return qqDeveloperAccount;
	}

	public void setQqDeveloperAccount(String qqDeveloperAccount) {
		this.qqDeveloperAccount = qqDeveloperAccount;
	}

	public String getWeixinDeveloperAccount() {
		return weixinDeveloperAccount;
	}

	public void setWeixinDeveloperAccount(String weixinDeveloperAccount) {
		this.weixinDeveloperAccount = weixinDeveloperAccount;
	}

	public String getBaiduDeveloperAccount() {
		return baiduDeveloperAccount;
	}

	public void setBaiduDeveloperAccount(String baiduDeveloperAccount) {
		this.baiduDeveloperAccount = baiduDeveloperAccount;
	}

	/**
	 * ecid
	 */
	public String ecid;
	/**
	 * 企业名称
	 */
	public String ecname;

	/**
	 * qqappkey
	 */
	public String qqappkey;
	/**
	 * qqsecret
	 */
	public String qqsecret;

	/**
	 * wechatappkey
	 */
	public String wechatappkey;
	/**
	 * wechatsecret
	 */
	public String wechatsecret;
	/**
	 * weiboappkey
	 */
	public String weiboappkey;
	public String weibosecret;
	/**
	 * 新浪微博授权回调
	 */
	public String weiboredirect;

	/**
	 * 接入QQ
	 */
	private boolean qq_accredit;
	/**
	 * 接入微信
	 */
	private boolean wx_accredit;
	/**
	 * 接入微博
	 */
	private boolean wb_accredit;

	/**
	 * From here on, each String getter returns an empty string when its field is null, so callers
	 * need no null check; the fields are also public, and reading them directly bypasses that
	 * default.
	 */
	public String getEcid() {
		return ecid == null ? "" : ecid;
	}

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public String getQqappkey() {
		return qqappkey == null ? "" : qqappkey;
	}

	public void setQqappkey(String qqappkey) {
		this.qqappkey = qqappkey;
	}

	public String getQqsecret() {
		return qqsecret == null ? "" : qqsecret;
	}

	public void setQqsecret(String qqsecret) {
		this.qqsecret = qqsecret;
	}

	public String getWechatappkey() {
		return wechatappkey == null ? "" : wechatappkey;
	}

	public void setWechatappkey(String wechatappkey) {
		this.wechatappkey = wechatappkey;
	}

	public String getWechatsecret() {
		return wechatsecret == null ? "" : wechatsecret;
	}

	public void setWechatsecret(String wechatsecret) {
		this.wechatsecret = wechatsecret;
	}

	public String getWeiboappkey() {
		return weiboappkey == null ? "" : weiboappkey;
	}

	public void setWeiboappkey(String weiboappkey) {
		this.weiboappkey = weiboappkey;
	}

	public String getWeibosecret() {
		return weibosecret == null ? "" : weibosecret;
	}

	public void setWeibosecret(String weibosecret) {
		this.weibosecret = weibosecret;
	}

	public String getWeiboredirect() {
		return weiboredirect == null ? "" : weiboredirect;
	}

	public void setWeiboredirect(String weiboredirect) {
		this.weiboredirect = weiboredirect;
	}

	public String getEcname() {
		return ecname == null ? "" : ecname;
	}

	public void setEcname(String ecname) {
		this.ecname = ecname;
	}

	/**
	 * The switch is read through a have…Login method while its setter keeps the field name; an
	 * unset flag stays false, so that login counts as not offered.
	 */
	public boolean haveQQLogin() {
		return qq_accredit;
	}

	public void setQq_accredit(boolean qq_accredit) {
		this.qq_accredit = qq_accredit;
	}

	public boolean haveWECHATLogin() {
		return wx_accredit;
	}

	public void setWx_accredit(boolean wx_accredit) {
		this.wx_accredit = wx_accredit;
	}

	public boolean haveSINALogin() {
		return wb_accredit;
	}

	public void setWb_accredit(boolean wb_accredit) {
		this.wb_accredit = wb_accredit;
	}

	/**
	 * Lists every field with its raw value, key and secret fields included, so nulls print as null
	 * here even where the getters would return an empty string.
	 */
	@Override
	public String toString() {
		return "InLoginAuthorize{" + "ecid='" + ecid + '\'' + ", ecname='" + ecname + '\''
				+ ", qqappkey='" + qqappkey + '\'' + ", qqsecret='" + qqsecret + '\''
				+ ", wechatappkey='" + wechatappkey + '\'' + ", wechatsecret='" + wechatsecret
				+ '\'' + ", weiboappkey='" + weiboappkey + '\'' + ", weibosecret='" + weibosecret
				+ '\'' + ", weiboredirect='" + weiboredirect + '\'' + ", qq_accredit="
				+ qq_accredit + ", wx_accredit=" + wx_accredit + ", wb_accredit=" + wb_accredit
				+ ", sinaWeiBoDeveloperAccount='" + sinaWeiBoDeveloperAccount + '\''
				+ ", qqDeveloperAccount='" + qqDeveloperAccount + '\'' + ", weixinDeveloperAccount='"
				+ weixinDeveloperAccount + '\'' + ", baiduDeveloperAccount='" + baiduDeveloperAccount + '\''
				+ '}';
	}
}
