/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.api.WeiboAPI): posting a weibo for the
 * signed-in test user, contacting nothing. The answer comes on the main thread: a successful ModelResult, or, as
 * the service would answer, "expired" without an access token and a failure for empty content.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/** Posts a text weibo. */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> mClass, int resultType) {
		answer(content, callback);
	}

	/** Posts a weibo with the picture at picUrl. */
	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> mClass, int resultType) {
		answer(content, callback);
	}

	private void answer(String content, final HttpCallback callback) {
		final ModelResult result;
		if (TextUtils.isEmpty(account.getAccessToken())) {
			result = new ModelResult(false, true, "授权已过期，请重新授权");
		} else if (TextUtils.isEmpty(content)) {
			result = new ModelResult(false, false, "微博内容不能为空");
		} else {
			result = new ModelResult(true, false, "");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
