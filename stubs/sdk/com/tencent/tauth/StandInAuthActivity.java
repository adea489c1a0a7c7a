/*
 * Stand-in for the QQ app's sign-in and share screens (QQ open SDK stand-in; declare
 * com.tencent.tauth.StandInAuthActivity in the app manifest). Started for a result by Tencent.login / shareToQQ,
 * it at once sets RESULT_OK with the answer for the signed-in test user and finishes:
 * login -> {"ret":0,"openid":<stub.openid>,"access_token":..,"expires_in":..}; share -> {"ret":0}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInAuthActivity extends Activity {

	static final String EXTRA_ACTION = "stub.qq.action";
	static final String EXTRA_APPID = "stub.qq.appid";
	static final String EXTRA_SCOPE = "stub.qq.scope";
	static final String EXTRA_RESPONSE = "stub.qq.response";
	static final String ACTION_LOGIN = "login";
	static final String ACTION_SHARE = "share";
	/** Seconds a sign-in stays valid. */
	static final long EXPIRES_IN = 30L * 24 * 3600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			if (ACTION_LOGIN.equals(request.getStringExtra(EXTRA_ACTION))) {
				String openId = System.getProperty("stub.openid", "stub-openid-1");
				response.put("openid", openId);
				response.put("access_token", "qq." + System.currentTimeMillis() + "." + openId);
				response.put("expires_in", EXPIRES_IN);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		setResult(RESULT_OK, new Intent()
				.putExtra(EXTRA_APPID, request.getStringExtra(EXTRA_APPID))
				.putExtra(EXTRA_RESPONSE, response.toString()));
		finish();
	}
}
