package com.evdazo.f3.android.util.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

/**
 * 短信
 */
public class SmsUtil {

	/**
	 * 直接发送短信（过长时分条发送），发出返回 true
	 */
	public static boolean sendSMS(String phoneNumber, String message) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			for (String text : smsManager.divideMessage(message)) {
				smsManager.sendTextMessage(phoneNumber, null, text, null, null);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打开短信编辑界面，正文为 message，由用户选择收件人并发送
	 */
	public static void openSmsEdit(Activity activity, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", message);
		activity.startActivity(intent);
	}
}
