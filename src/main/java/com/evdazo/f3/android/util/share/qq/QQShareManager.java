/*
 * Builds a default-type QQ share with the app name as title and app name, the given text as
 * summary, and a formatted share URL as target, then hands it to the SDK with the caller's
 * listener.
 */
package com.evdazo.f3.android.util.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.ec602727.android.R;

/**
 * qq分享处理
 */
public class QQShareManager {

	/**
	 * The context must be an Activity because it is cast for shareToQQ. A new Tencent instance is
	 * created from the configured app ID on each call.
	 */
	public static void share(Context context, final String shareText,IUiListener uiListener) {

		Tencent mTencent = Tencent.createInstance(ClientConfig.QQ_API_KEY,// APP_ID
				context);
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, // FLAG_ITEM
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);// SHARE_TO_QQ_TYPE_DEFAULT
		params.putString(QQShare.SHARE_TO_QQ_TITLE, // TITLE
				context.getString(R.string.Global_AppName));
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, // SUMMARY
				shareText);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				context.getString(R.string.share_url, "602727"));
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, // 应用名
				context.getString(R.string.Global_AppName));
		mTencent.shareToQQ((Activity) context, params, uiListener);
	}
}
