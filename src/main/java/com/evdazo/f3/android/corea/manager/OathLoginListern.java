package com.evdazo.f3.android.corea.manager;

/**
 * 第三方登录（QQ、微信、新浪微博）的过程回调
 */
public interface OathLoginListern {
	void OnOathLoginStart();

	void OnOathLoginSuccess(String loginType, String value);

	void OnOathLoginFailure(String loginType, String errmessage);
}
