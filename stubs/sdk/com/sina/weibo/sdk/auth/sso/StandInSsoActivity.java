/*
 * Stand-in for the Weibo app's sign-in screen (Sina Weibo SDK 3.1 stand-in; declare
 * com.sina.weibo.sdk.auth.sso.StandInSsoActivity in the app manifest). Started for a result by
 * SsoHandler.authorizeClientSso, it at once sets RESULT_OK with the signed-in test user's answer and finishes:
 * uid = system property stub.openid (default stub-openid-1), access_token "sina.<millis>.<uid>",
 * expires_in (seconds, a string).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInSsoActivity extends Activity {

	static final String EXTRA_APP_KEY = "stub.weibo.appKey";
	/** Seconds a sign-in stays valid. */
	static final long EXPIRES_IN = 30L * 24 * 3600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uid = System.getProperty("stub.openid", "stub-openid-1");
		setResult(RESULT_OK, new Intent()
				.putExtra("uid", uid)
				.putExtra("access_token", "sina." + System.currentTimeMillis() + "." + uid)
				.putExtra("expires_in", String.valueOf(EXPIRES_IN)));
		finish();
	}
}
