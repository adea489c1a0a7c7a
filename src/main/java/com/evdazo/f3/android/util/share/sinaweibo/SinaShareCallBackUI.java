/*
 * Activity that posts text plus the app icon to Sina Weibo as soon as it is created, then returns
 * the outcome to the activity that started it. onCreate registers the app with the share API,
 * reads the text from the shareParame extra and sends the request. The Weibo client comes back
 * through onNewIntent, which hands the intent to the SDK, and the SDK then calls onResponse. A
 * stored access token goes along with the request, and any token issued during it is saved for
 * next time.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;

public class SinaShareCallBackUI extends UI implements IWeiboHandler.Response {

	/**
	 * Created in onCreate and then used by onNewIntent, so responses are handled only after
	 * onCreate has run.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
	private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;
	/**
	 * OAuth scopes requested through the AuthInfo that is built for each send.
	 */
	private final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private static Object filelock = "filelock";
	private static String logDir = Constants.TT_ROOT + "share" + File.separator;
	private String shareText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(SinaShareCallBackUI.this, ClientConfig.SINA_WEIBO_KEY);
		mWeiboShareAPI.registerApp();
		initIntent();
		share();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 初始化Intent数据
	 */
	private void initIntent() {
		shareText = getIntent().getStringExtra("shareParame");
	}

	/**
	 * Only ERR_OK sets RESULT_OK with share_succeed true. Any other code finishes with the
	 * activity's default result, RESULT_CANCELED, unless a result was set earlier.
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
		switch (baseResponse.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			setResult(RESULT_OK, new Intent().putExtra("share_succeed", true));
			break;
		}
		finish();
	}

	/** 新浪微博分享 */
	private void share() {
		share2SinaWb();
	}

	/** 分享到新浪微博 */
	private void share2SinaWb() {
		sendMessage();
		Log.d("onWeiboException", "share2SinaWb==>SinaShareCallBackUI");
	}

	/**
	 * 发送信息
	 */
	private void sendMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textobj = new TextObject();
		textobj.text = shareText;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds gives each request its own transaction string.
		request.transaction = String.valueOf(System.currentTimeMillis());
		weiboMessage.textObject = textobj;
		weiboMessage.imageObject = getImageObj();
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(SinaShareCallBackUI.this, CONSUMER_KEY, REDIRECT_URL, SCOPE);
		// When no token is stored, the request goes out with an empty string as the token.
		String tok = "";
		Oauth2AccessToken oat = AccessTokenKeeper.readAccessToken(getApplicationContext());
		if (oat != null) {
			tok = oat.getToken();
		}
		mWeiboShareAPI.sendRequest(SinaShareCallBackUI.this, request, authInfo, tok, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
				Log.d("onWeiboException", "onWeiboException==>" + arg0);
			}

			@Override
			public void onComplete(Bundle bundle) {
				Log.d("onWeiboException", "onComplete==>");
				// A token issued during this request is stored so that later sends can pick it up
				// through readAccessToken.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 获取图片
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// The shared image is always the bundled app icon, decoded again on each send.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		imageObject.setImageObject(bitmap);
		return imageObject;

	}
}
