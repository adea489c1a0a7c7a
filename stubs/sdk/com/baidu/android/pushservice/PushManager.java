/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager), which no registry serves.
 * It records the start (api key), the tags and the default notification builder in static fields that the host
 * (a test or a run) reads, and sends nothing by itself. The push service's answers reach the app the way the
 * service delivers them: the host broadcasts them to the app's receiver, e.g. action
 * "com.baidu.android.pushservice.action.RECEIVE" with extras method="method_bind", error_msg (int) and content
 * (bytes of {"response_params":{"appid","channel_id","user_id"}}), or "com.baidu.android.pushservice.action.MESSAGE"
 * with extra message_string.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	/** The api key of the last startWork, null before any start. */
	public static String apiKey;
	/** The login value of the last startWork (the app passes 0: api key login). */
	public static int loginValue;
	/** Every tag set so far, in order. */
	public static final Set<String> tags = new LinkedHashSet<String>();
	/** The last default notification builder. */
	public static CustomPushNotificationBuilder notificationBuilder;

	public static void startWork(Context context, int loginValue, String apiKey) {
		PushManager.loginValue = loginValue;
		PushManager.apiKey = apiKey;
	}

	public static void setTags(Context context, List<String> tags) {
		PushManager.tags.addAll(tags);
	}

	public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}
}
