/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.auth.AuthInfo), which no registry serves: the app that
 * asks for a sign-in or share. The stand-in signs in no web page, so it keeps only the app key.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
