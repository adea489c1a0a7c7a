package com.evdazo.f3.android.corea.ui;

import android.webkit.WebView;

import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

/**
 * 技术支持：打开 extra "url"，没有时显示本地的技术支持说明。
 */
public class CompanySupportUI extends UI {

	@Override
	public void initUIResource() {
		setContentView(R.layout.framework_company_support_view);
		super.initUIResource();
		tbSetBarTitleText(R.string.technical_support);
		WebView webView = (WebView) findViewById(R.id.company_support_info_wb);
		String url = getIntent().getStringExtra("url");
		if (StringUtil.isNullOrEmpty(url)) {
			webView.loadDataWithBaseURL(null, getString(R.string.company_support_info), "text/html", "utf-8", null);
		} else {
			webView.loadUrl(url);
		}
	}
}
