/*
 * Activity that posts a message to Tencent Weibo, optionally with an image URL. onCreate reads the
 * msg and imageUrl extras and finishes with a toast when there is no text. Otherwise it trims long
 * text and calls shareMsg. shareMsg posts with an access token kept in shared persistence. Without
 * one it starts SSO authorization, whose success callback saves the token and calls shareMsg
 * again, so the post is sent from there. The SDK reports the post result through onResult, which
 * finishes the activity only on success.
 */
package com.evdazo.f3.android.util.share.tencentweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec602727.android.R;

public class ShareTencentWeiboActivity extends UI implements HttpCallback
{
	public static final String PREF_FILE_NAME = "tencent_weibo_preferences";
	// 保存 AccessToken 的 PreferencesKey
	public static final String PREF_TOKEN = "token";
	private static final String PREF_OPENID = "token_openid";
	public static final String PREF_TOKEN_SECRET = "token_secret";
	private static final String TAG = ShareTencentWeiboActivity.class.getSimpleName();
	private static String mImageUrl="";

	private String accessToken;
	private String mMessage;

	private final String AUTH_CALLBACK=ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK;  // 认证回调页
	// 您应用的 APP_KEY 和 APP_SECRET
	private final String APP_CONSUME_KEY =ClientConfig.TENCENT_WEIBO_CONSUME_KEY;
	private final String APP_CONSUME_SECRET = ClientConfig.TENCENT_WEIBO_CONSUME_SECRET;

	private OAuthV1 oAuth;
	private WeiboAPI weiboAPI;
	/**
	 * Longest text posted unchanged; see onCreate for how longer text is cut.
	 */
	private final int MSG_MAX_LENGTH = 140;
	private final int REQUEST_CODE_LOGIN = 0;

	/** 发送微博，本地无Token时先进行授权 */
	public void shareMsg(Activity activity, String msg, String imageUrl, int requestCode) {
		accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN"); // 获取本地Token
		if (TextUtils.isEmpty(accessToken)) { // 本地Token为空 获取授权
			// Long.valueOf throws NumberFormatException if the configured consume key is not
			// numeric.
			long appid = Long.valueOf(APP_CONSUME_KEY);
			auth(appid, APP_CONSUME_SECRET);
		} else { 
			AccountModel account = new AccountModel(accessToken);
			weiboAPI = new WeiboAPI(account);
			if (TextUtils.isEmpty(imageUrl)) {
				weiboAPI.addWeibo(this, msg, "json", 0.0, 0.0, 0, 0, this, null, 4);
			}else {
				weiboAPI.addPicUrl(this, msg, "json",
						0.0, 0.0, imageUrl, 0, 0, this, null, 4);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogManager.d("onCreate");
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mMessage = intent.getStringExtra("msg");
		mImageUrl = intent.getStringExtra("imageUrl");

		// Null or empty text shows a toast and ends the activity without contacting the service.
		if (TextUtils.isEmpty(mMessage)) {
			showToast(getResources().getString(R.string.share_tencent_weibo_no_content));
			finish();
		} else {
			// Text over 140 characters is cut to 137 plus "...", so a 200-character message
			// becomes exactly 140.
			if (mMessage.length() > MSG_MAX_LENGTH ) {
				mMessage = mMessage.substring(0, MSG_MAX_LENGTH - 3) + "...";
			}
			shareMsg(this, mMessage, mImageUrl, REQUEST_CODE_LOGIN);
		}
	}

	/**
	 * The listener is registered before AuthHelper.auth is called, so it is in place when the SDK
	 * reports back.
	 */
	private void auth(long app_id, String app_secket) {
		final Context context = this.getApplicationContext();
		// 1.注册 首先需要向腾讯微博中心注册，以获取app_id,app_secket

		AuthHelper.register(ShareTencentWeiboActivity.this, app_id, app_secket,new OnAuthListener() {

			// 2.接口回调，进行授权
			// 授权所需要的WeiboToken 会在回调中返回
			@Override
			public void onWeiBoNotInstalled() {
				// When the Weibo client is missing or too old, the listener is unregistered and
				// the SDK's Authorize activity is opened instead.
				Toast.makeText(ShareTencentWeiboActivity.this,
						"onWeiBoNotInstalled", Toast.LENGTH_SHORT).show();

				AuthHelper.unregister(ShareTencentWeiboActivity.this);

				Intent i = new Intent(ShareTencentWeiboActivity.this,
						Authorize.class);
				startActivity(i);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				Toast.makeText(ShareTencentWeiboActivity.this,
						"onWeiboVersionMisMatch", Toast.LENGTH_SHORT).show();

				AuthHelper.unregister(ShareTencentWeiboActivity.this);

				Intent i = new Intent(ShareTencentWeiboActivity.this,
						Authorize.class);
				startActivity(i);

			}

			@Override
			public void onAuthFail(int result, String err) {
				Toast.makeText(ShareTencentWeiboActivity.this,
						"result : " + result, Toast.LENGTH_SHORT).show();
				AuthHelper.unregister(ShareTencentWeiboActivity.this);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				showToast("授权成功");
				// Saves the grant under fixed keys, with the grant time in seconds and
				// REFRESH_TOKEN left empty. shareMsg reads ACCESS_TOKEN from here when it is
				// called again just below.
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken); // accessToken
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn)); // accessToken的失效时间
				Util.saveSharePersistent(context, "OPEN_ID", token.openID); // openID
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", APP_CONSUME_KEY);
				Util.saveSharePersistent(context, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000L));
				AuthHelper.unregister(ShareTencentWeiboActivity.this);
				// Retries the share now that ACCESS_TOKEN is stored, so this call takes the
				// posting branch whenever the returned token is non-empty.
				shareMsg(ShareTencentWeiboActivity.this, mMessage, mImageUrl, REQUEST_CODE_LOGIN);
			}
		});
		
		AuthHelper.auth(ShareTencentWeiboActivity.this, "");
	}

	@Override
	public void onResult(Object object) {
		// A null result is ignored. An expired token or a failed post only shows the error message
		// and leaves the activity open, while success shows a toast and finishes.
		if (object != null)
		{
			com.tencent.weibo.sdk.android.model.ModelResult result = ( ModelResult) object;
			if (result.isExpires()) {
				showToast(result.getError_message());
			}else {
				if (result.isSuccess()) {
					showToast("发送成功");
					finish();
				}else {
					showToast(((ModelResult) object).getError_message());
				}
			}

		}
	}

}
