/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.auth.WeiboAuthListener): the callback of a sign-in;
 * onComplete receives uid, access_token and expires_in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
