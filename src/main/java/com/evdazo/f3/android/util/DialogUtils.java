package com.evdazo.f3.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框
 */
public class DialogUtils {

	/**
	 * 转圈的进度对话框（未显示）
	 */
	public static ProgressDialog getProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static ProgressDialog getProgressDialog(Context context, int messageId, boolean cancelable) {
		return getProgressDialog(context, context.getString(messageId), cancelable);
	}
}
