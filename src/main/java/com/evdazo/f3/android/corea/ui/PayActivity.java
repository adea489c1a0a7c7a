package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 在线支付：在网页中打开支付地址（extra "url"），返回时回到调用的界面
 */
public class PayActivity extends WebViewUI {

	public static Intent createIntent(Context context, String url) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "在线支付");
		return intent;
	}
}
