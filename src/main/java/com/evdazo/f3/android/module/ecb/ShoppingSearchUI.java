package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按商品名搜索
 */
public class ShoppingSearchUI extends UI {
	private EditText etSearch;
	private TextView tvNoContent;
	private ShopAdapter adapter;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_search);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("搜索");
		etSearch = (EditText) findViewById(R.id.SearchEditText);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		findViewById(R.id.SearchButton).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_shop_search);
		adapter = new ShopAdapter(this, screenWidth);
		adapter.setShopList(shopList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.SearchButton) {
			return;
		}
		String keyword = etSearch.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(keyword)) {
			showToast("请输入商品名称");
			return;
		}
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "602727");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("keyword", keyword);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SEARCH_SHOPDLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				if (!Engine.hasInternet(ShoppingSearchUI.this)) {
					showToast(getString(R.string.loading_server_failure));
				} else {
					showLoading();
				}
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onSuccess(JSONObject response) {
				shopList.clear();
				JSONArray info = response.optJSONArray("info");
				for (int i = 0; info != null && i < info.length(); i++) {
					shopList.add(new ShopBean(info.optJSONObject(i)));
				}
				adapter.notifyDataSetChanged();
				tvNoContent.setVisibility(shopList.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				tvNoContent.setVisibility(View.VISIBLE);
			}
		});
	}
}
