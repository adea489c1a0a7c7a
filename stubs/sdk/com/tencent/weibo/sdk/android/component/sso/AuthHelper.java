/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.component.sso.AuthHelper), which no registry
 * serves: sign-in through the Tencent Weibo app for a signed-in test user, contacting nothing. auth answers on the
 * main thread, as the app's reply would arrive, with onAuthPassed(nickname, token) to the listener registered then:
 * nickname = system property stub.nickname (default 测试用户), openID = stub.openid (default stub-openid-1),
 * accessToken "tqq.<millis>.<openid>". After unregister nothing is delivered.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {

	/** Seconds a sign-in stays valid. */
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener onAuthListener) {
		listener = onAuthListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	/** Asks the Tencent Weibo app to sign in; the callers pass "" as the second argument. */
	public static void auth(Context context, String arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				WeiboToken token = new WeiboToken();
				token.openID = System.getProperty("stub.openid", "stub-openid-1");
				token.accessToken = "tqq." + System.currentTimeMillis() + "." + token.openID;
				token.expiresIn = EXPIRES_IN;
				listener.onAuthPassed(System.getProperty("stub.nickname", "测试用户"), token);
			}
		});
	}
}
