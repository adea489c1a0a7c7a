package com.evdazo.f3.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class EasyToast {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
