package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

/**
 * 把百度推送的 channelId 与用户绑定（或解绑）到服务器，在后台线程中提交。
 */
public class BdPushBindManager {

	public static void bindChannelId(String channelId, String userId, String msisdn) {
		post(channelId, userId, msisdn, 1);
	}

	public static void unBindChannelId(String channelId, String userId, String msisdn) {
		post(channelId, userId, msisdn, 0);
	}

	private static void post(String channelId, String userId, String msisdn, int bind) {
		final ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", msisdn);
		cv.put("ECECCID", "602727");
		cv.put("Platform", "a");
		cv.put("baidu_channelid", channelId);
		cv.put("baidu_userid", userId);
		cv.put("UserId", userId);
		cv.put("Bind", bind);
		cv.put("MD5Verify", "602727");
		new Thread(new Runnable() {
			public void run() {
				try {
					new Response().execute(ClientConfig.Global_ServerDomain + Constants.PUSH_BAIDU_BINGING, cv, 10 * 1000);
				} catch (Exception e) {
					LogManager.logEx(e);
				}
			}
		}).start();
	}
}
