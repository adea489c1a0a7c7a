/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which no registry serves: sign-in and share as the QQ
 * app would answer them for a signed-in test user (open id: system property stub.openid, default stub-openid-1).
 * login and shareToQQ start StandInAuthActivity for a result (request codes 11101 and 10103); the host returns its
 * result to the caller's onActivityResult, and handleResultData turns that intent into onComplete(JSONObject) or,
 * with no result, onCancel(). A login result also opens the session of this app id's instance.
 * Contacts nothing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

	public static final int REQUEST_LOGIN = 11101;
	public static final int REQUEST_SHARE = 10103;

	private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	/** One instance per app id, so that the session opened by a login stays with it. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = INSTANCES.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			INSTANCES.put(appId, tencent);
		}
		return tencent;
	}

	/** Asks the QQ app to sign in; the answer comes back through handleResultData. */
	public int login(Activity activity, String scope, IUiListener listener) {
		activity.startActivityForResult(request(activity, StandInAuthActivity.ACTION_LOGIN)
				.putExtra(StandInAuthActivity.EXTRA_SCOPE, scope), REQUEST_LOGIN);
		return 0;
	}

	/** Hands the share (QQShare keys) to the QQ app; the answer comes back through handleResultData. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		activity.startActivityForResult(request(activity, StandInAuthActivity.ACTION_SHARE).putExtras(params),
				REQUEST_SHARE);
	}

	private Intent request(Activity activity, String action) {
		return new Intent(activity, StandInAuthActivity.class)
				.putExtra(StandInAuthActivity.EXTRA_ACTION, action)
				.putExtra(StandInAuthActivity.EXTRA_APPID, token.getAppId());
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Nothing is held for a caller between calls. */
	public void releaseResource() {
	}

	/** Turns the result intent of login or shareToQQ into the listener's callback. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		String response = data == null ? null : data.getStringExtra(StandInAuthActivity.EXTRA_RESPONSE);
		if (response == null) {
			listener.onCancel();
			return false;
		}
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad response", response));
			return false;
		}
		if (json.has("access_token")) {
			Tencent tencent;
			synchronized (Tencent.class) {
				tencent = INSTANCES.get(data.getStringExtra(StandInAuthActivity.EXTRA_APPID));
			}
			if (tencent != null) {
				tencent.token.setOpenId(json.optString("openid"));
				tencent.token.setAccessToken(json.optString("access_token"), json.optLong("expires_in"));
			}
		}
		listener.onComplete(json);
		return true;
	}
}
