package com.evdazo.f3.android.corea.manager;

/**
 * 界面之间传递数据用的 Intent extra / Bundle 键
 */
public class ExtraKey {
	/** 已绑定的第三方账号 openid（有此键即为已绑定） */
	public static final String SINA_OPEN_ID = "sina_open_id";
	public static final String WECHAT_OPEN_ID = "wechat_open_id";
	public static final String QQ_OPEN_ID = "qq_open_id";
	/** 是否绑定手机号（同用户信息 HasPhone，1 表示未绑定） */
	public static final String HAVE_BIND_PHONE = "have_bind_phone";
	/** 账号补全注册时的手机号与验证码 */
	public static final String REGISTER_PHONE = "register_phone";
	public static final String REGISTER_CODE = "register_code";
}
