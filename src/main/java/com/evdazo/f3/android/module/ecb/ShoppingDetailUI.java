package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONObject;

/**
 * 商品图文详情：有 detailurl 时打开该网页，否则显示 details 的 HTML
 */
public class ShoppingDetailUI extends UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_detail);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("商品详情");
		final WebView webView = (WebView) findViewById(R.id.webView);
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "602727");
		params.put("productid", "" + getIntent().getIntExtra("productid", 0));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onSuccess(JSONObject response) {
				JSONObject info = response.optJSONObject("info");
				if (!response.optBoolean("result") || info == null) {
					showToast(getString(R.string.module_ecb_parse_fail));
				} else if (!StringUtil.isNullOrEmpty(info.optString("detailurl"))) {
					webView.loadUrl(info.optString("detailurl"));
				} else {
					webView.loadDataWithBaseURL("", "<html><head><meta charset='utf-8'></head><body>"
							+ info.optString("details") + "</body></html>", "text/html", "UTF-8", "");
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				showToast(getString(R.string.loading_server_failure));
			}
		});
	}
}
