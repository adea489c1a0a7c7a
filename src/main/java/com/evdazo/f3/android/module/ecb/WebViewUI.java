package com.evdazo.f3.android.module.ecb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.ec602727.android.R;

/**
 * 在线支付页（支付宝、银联）：extra url、title；支付页转到带 result=success 的回调地址即为已支付，离开时回报 RESULT_OK
 */
public class WebViewUI extends UI {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_webview);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient(this) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url.contains("result=success")) {
					setResult(RESULT_OK);
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
