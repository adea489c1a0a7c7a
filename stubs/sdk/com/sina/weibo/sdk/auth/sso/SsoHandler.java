/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.auth.sso.SsoHandler): sign-in through the Weibo app for
 * a signed-in test user. authorizeClientSso starts StandInSsoActivity for a result (REQUEST_CODE); the caller
 * forwards its onActivityResult to authorizeCallBack, which turns the returned intent into the Bundle
 * (uid, access_token, expires_in) of onComplete, or calls onCancel when there is no answer. Contacts nothing.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	/** The request code of the sign-in started by authorizeClientSso. */
	public static final int REQUEST_CODE = 30301;

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		this.listener = listener;
		Intent request = new Intent(activity, StandInSsoActivity.class)
				.putExtra(StandInSsoActivity.EXTRA_APP_KEY, authInfo.getAppKey());
		activity.startActivityForResult(request, REQUEST_CODE);
	}

	/** Other request codes are not this handler's and are left alone. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return;
		}
		Bundle values = data.getExtras();
		if (values == null || TextUtils.isEmpty(values.getString("access_token"))) {
			listener.onWeiboException(new WeiboException("no access_token in the answer"));
			return;
		}
		listener.onComplete(values);
	}
}
