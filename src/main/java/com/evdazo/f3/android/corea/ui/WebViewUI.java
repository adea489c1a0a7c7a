package com.evdazo.f3.android.corea.ui;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.ec602727.android.R;

/**
 * 网页模块：打开 extra "url"（标题 extra "title"），页面脚本可通过 window.android 调用客户端。
 */
public class WebViewUI extends UI {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initUIResource() {
		setContentView(R.layout.framework_webview);
		super.initUIResource();
		webView = (WebView) findViewById(R.id.framework_webview_container);
		webView.getSettings().setJavaScriptEnabled(true);
		CustomWebViewClient client = new CustomWebViewClient(this);
		client.setOnLoadingListener(new CustomWebViewClient.IOnLoadingListener() {
			@Override
			public void onLoading(int state) {
				if (state == 1) {
					showLoading();
				} else {
					hideLoading();
				}
			}
		});
		webView.setWebViewClient(client);
		webView.addJavascriptInterface(new WebViewJSInvokeService(this, webView), "android");
	}

	@Override
	public void initUIData() {
		String title = getIntent().getStringExtra("title");
		if (!StringUtil.isNullOrEmpty(title)) {
			tbSetBarTitleText(title);
		}
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void refreshActivity() {
		webView.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
