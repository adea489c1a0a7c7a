/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.component.sso.WeiboToken): the token of a
 * sign-in; expiresIn in seconds.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {

	public String accessToken;
	public long expiresIn;
	public String openID;
}
