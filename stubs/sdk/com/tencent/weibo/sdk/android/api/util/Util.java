/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.api.util.Util): the SDK's saved settings
 * (ACCESS_TOKEN, OPEN_ID, ...), kept in the app's SharedPreferences file "tencent_weibo_sdk".
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("tencent_weibo_sdk", Context.MODE_PRIVATE);
	}

	/** The saved value, or null when none is saved. */
	public static String getSharePersistent(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}
}
