/*
 * Reads and writes the user's ID and last code-send time in the preference file PREFS_NAME, opened
 * in private mode through AppPreferencesManager, and defines further key constants.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;

/**
 * SNSPreferencesManager: 配置文件管理类
 */
public class SNSPreferencesManager extends AppPreferencesManager {

	public static final String PREFS_NAME = "com.evdazo.yy.preferences";
	public static final String USER_PASSWORD_PREFERENCE = "demo_user";
	public static final String USER_NICKNAME_PREFERENCE = "USER_NICKNAME_PREFERENCE";
	public static final String USER_AVATAR_PREFERENCE = "USER_AVATAR_PREFERENCE";
	/**
	 * 用户ID（服务器分配）
	 */
	public static final String USER_ID_PREFERENCE = "0";

	public static final String LAST_REGIST_NUMBER = "last_regist_number";
	public static final String LAST_REG_TIME = "last_reg_time";

	public static final String CHAT_JSON = "CHAT_JSON_";
	public static final String USER_JSON = "USER_JSON_";
	public static final String CIRCLE_JSON = "CIRCLE_JSON";
	public static final String IMSI_PREFERENCE = "IMSI_PREFERENCE";

	public SNSPreferencesManager(Context ctx) {
		super(ctx, PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取用户UID
	 */
	public int getUID() {
		// The UID is stored under the key "0", the value of USER_ID_PREFERENCE, and reads 0 when
		// never saved.
		return getInt(USER_ID_PREFERENCE, 0);
	}

	public void setUID(int uid) {
		savePreference(USER_ID_PREFERENCE, uid);
	}

	public String getLastSendCodeTime() {
		// The time is kept as a string and reads "0" before any save.
		return getString(LAST_REG_TIME, "0");
	}

	public void setLastSendCodeTime(String lastTime) {
		savePreference(LAST_REG_TIME, lastTime);
	}

}
