/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.auth.Oauth2AccessToken): a sign-in token (uid,
 * access_token, expiry), parsed from the Bundle of WeiboAuthListener.onComplete; the setters and getExpiresTime
 * let the app's AccessTokenKeeper store and restore it.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	/** Milliseconds since the epoch; 0 = no expiry known. */
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** uid, access_token and expires_in (seconds from now, a string) of a sign-in answer; null without one. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setUid(values.getString("uid", ""));
		accessToken.setToken(values.getString("access_token", ""));
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
