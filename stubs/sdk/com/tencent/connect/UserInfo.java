/*
 * Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the profile of the signed-in test user, answered on
 * the main thread without contacting anything: nickname = system property stub.nickname (default 测试用户),
 * figureurl_qq_1 / figureurl_qq_2 = http://avatar.example/qq/<openid>/40 and /100. No session: onError.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!token.isSessionValid()) {
					listener.onError(new UiError(-1, "未登录", null));
					return;
				}
				JSONObject info = new JSONObject();
				try {
					String figure = "http://avatar.example/qq/" + token.getOpenId();
					info.put("ret", 0);
					info.put("nickname", System.getProperty("stub.nickname", "测试用户"));
					info.put("figureurl_qq_1", figure + "/40");
					info.put("figureurl_qq_2", figure + "/100");
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(info);
			}
		});
	}
}
