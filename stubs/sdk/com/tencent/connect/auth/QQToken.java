/*
 * Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the session of one app id, opened by a login
 * result (see Tencent.handleResultData) and read by UserInfo.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, long expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + expiresIn * 1000;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0 && System.currentTimeMillis() < expiresAt;
	}
}
