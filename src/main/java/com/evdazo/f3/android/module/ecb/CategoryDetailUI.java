package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个分类下的商品
 */
public class CategoryDetailUI extends UI {
	private List<ShopBean> shopList = new ArrayList<ShopBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_cotegory_detail);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getIntent().getStringExtra(GoodsCategory.NAME_KEY));
		final ListView listView = (ListView) findViewById(R.id.lv_shop_category_detail);
		final TextView tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		final ShopAdapter adapter = new ShopAdapter(this, screenWidth);
		adapter.setShopList(shopList);
		listView.setAdapter(adapter);

		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "602727");
		params.put("moduletype", getIntent().getStringExtra(GoodsCategory.MODULETYPE_KEY));
		params.put("sortid", getIntent().getStringExtra(GoodsCategory.CATEGORY_KEY));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CATEGORY_SHOPLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				if (!Engine.hasInternet(CategoryDetailUI.this)) {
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
