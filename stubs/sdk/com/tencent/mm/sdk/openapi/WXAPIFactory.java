/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. The IWXAPI it creates
 * answers as the WeChat app would for a signed-in test user (open id: system property stub.openid, default
 * stub-openid-1) and contacts nothing: sendReq starts the app's <package>.wxapi.WXEntryActivity (on the main
 * thread) with extras that handleIntent turns back into the BaseResp, then calls onResp:
 * SendAuth -> SendAuth.Resp ERR_OK with token = the authorization code "wxcode.<millis>.<openid>";
 * SendMessageToWX -> SendMessageToWX.Resp ERR_OK (the message counts as sent).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {

		private static final String EXTRA_TYPE = "stub.wx.type";
		private static final String EXTRA_ERRCODE = "stub.wx.errCode";
		private static final String EXTRA_TRANSACTION = "stub.wx.transaction";
		private static final String EXTRA_CODE = "stub.wx.code";

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			String pkg = context.getPackageName();
			final Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
					.putExtra(EXTRA_TYPE, req.getType())
					.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK)
					.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				String openId = System.getProperty("stub.openid", "stub-openid-1");
				answer.putExtra(EXTRA_CODE, "wxcode." + System.currentTimeMillis() + "." + openId);
			}
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(answer);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.token = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
