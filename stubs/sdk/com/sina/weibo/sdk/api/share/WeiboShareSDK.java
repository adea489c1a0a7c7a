/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.api.share.WeiboShareSDK): share through the Weibo app,
 * for a signed-in test user, contacting nothing. sendRequest answers as the Weibo app does once the weibo is sent:
 * it starts the calling activity again (FLAG_ACTIVITY_SINGLE_TOP, so it arrives in onNewIntent) with the answer
 * ERR_OK; handleWeiboResponse turns that intent into the BaseResponse of onResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new StandInWeiboShareAPI();
	}

	private static class StandInWeiboShareAPI implements IWeiboShareAPI {

		private static final String EXTRA_ERRCODE = "stub.weibo.errCode";
		private static final String EXTRA_TRANSACTION = "stub.weibo.transaction";

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
				WeiboAuthListener authListener) {
			activity.startActivity(new Intent(activity, activity.getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_OK)
					.putExtra(EXTRA_TRANSACTION, request.transaction));
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_OK);
			response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(response);
			return true;
		}
	}
}
