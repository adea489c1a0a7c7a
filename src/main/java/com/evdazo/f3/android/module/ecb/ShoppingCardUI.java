package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车：勾选商品、改数量（不超过库存，不少于 1）、删除勾选的商品、结算勾选的商品生成订单
 */
public class ShoppingCardUI extends UI {
	private static final int REQUEST_ORDER = 1002;
	private ListView listView;
	private TextView tvTotal;
	private TextView tvNoContent;
	private ShopCardAdapter adapter;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private Set<Integer> checked = new HashSet<Integer>();
	private PreferencesManager manager;
	private double total;
	private double changValue;
	private int position;

	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
			case 1003:
				if (msg.what == 1003) {
					checked.add(position);
				}
				total += changValue;
				break;
			case 1002:
			case 1004:
				if (msg.what == 1004) {
					checked.remove(position);
				}
				total -= changValue;
				break;
			}
			tvTotal.setText("合计：￥" + DecimalFormatUtil.formatWith2(Math.abs(total)));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_card);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("购物车");
		tbSetButtonRightText("删除");
		tbGetButtonRight().setOnClickListener(this);
		manager = new PreferencesManager(this);
		listView = (ListView) findViewById(R.id.lv_shopcard);
		tvTotal = (TextView) findViewById(R.id.tv_sub_money);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		findViewById(R.id.btn_sub_shop).setOnClickListener(this);
		adapter = new ShopCardAdapter(this);
		adapter.setShopList(shopList);
		listView.setAdapter(adapter);
		showMsg(getIntent().getStringExtra("msg"));
		loadCard();
	}

	public Handler getmHandle() {
		return mHandle;
	}

	public void setChangValue(double changValue) {
		this.changValue = changValue;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isChecked(int position) {
		return checked.contains(position);
	}

	public void setEtCount(int count) {
		shopList.get(position).setGoCarNumber(count);
	}

	private JsonRequestParams cardParams() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "602727");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId("9999"));
		return params;
	}

	private void loadCard() {
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_GETCARDLIST, cardParams(), new CardHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				shopList.clear();
				JSONArray info = response.optJSONArray("info");
				for (int i = 0; info != null && i < info.length(); i++) {
					shopList.add(new ShopBean(info.optJSONObject(i)));
				}
				showCard();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				tvNoContent.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 重新显示各行：清掉旧行留下的勾选，合计归零 */
	private void showCard() {
		checked.clear();
		total = 0;
		tvTotal.setText("合计：￥0.00");
		listView.setAdapter(adapter);
		tvNoContent.setVisibility(shopList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private String checkedIds(boolean counts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < shopList.size(); i++) {
			if (checked.contains(i)) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(counts ? "" + shopList.get(i).getGoCarNumber() : shopList.get(i).getShopcarid());
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.btn_top_right && v.getId() != R.id.btn_sub_shop) {
			return;
		}
		if (checked.isEmpty()) {
			showToast("请先选择商品");
			return;
		}
		JsonRequestParams params = cardParams();
		params.put("shopcarids", checkedIds(false));
		if (v.getId() == R.id.btn_top_right) {
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_DELETE, params, new CardHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					if (!response.optBoolean("result")) {
						showToast(response.optString("notice"));
						return;
					}
					// 删除勾选的行，其余行保留改过的数量
					for (int i = shopList.size() - 1; i >= 0; i--) {
						if (checked.contains(i)) {
							shopList.remove(i);
						}
					}
					showCard();
				}
			});
			return;
		}
		params.put("counts", checkedIds(true));
		params.put("userid", manager.getUserNewId());
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_SUBMIT, params, new CardHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response.optBoolean("result")) {
					Intent intent = new Intent(ShoppingCardUI.this, EcbOrderDetail.class);
					intent.putExtra(EcbMyOrderList.ORDERID_KEY, response.optJSONObject("info").optString("orderid"));
					startActivityForResult(intent, REQUEST_ORDER);
				} else {
					showToast(response.optString("notice"));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ORDER) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				loadCard();
			}
		}
	}

	private class CardHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			if (!Engine.hasInternet(ShoppingCardUI.this)) {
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
		public void onFailure(Throwable e, JSONObject errorResponse) {
			showToast(getString(R.string.loading_server_failure));
		}
	}
}
