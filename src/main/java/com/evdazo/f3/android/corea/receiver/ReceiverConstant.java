/*
 * Holds one shared broadcast action string whose value names a user logout status.
 */
package com.evdazo.f3.android.corea.receiver;

public class ReceiverConstant {
	//退出登陆广播
	public static final String USER_INFO_UPDATE = "com.evdazo.f3.android.USER.LOGOUT.STATUS";
}
