package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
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
 * 商品咨询：列出问答，登录后可提问
 */
public class ShoppingCounslingUI extends UI {
	private int productId;
	private EditText etCounsling;
	private TextView tvNoContent;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private CounslingAdapter adapter = new CounslingAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_counsling);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("商品咨询");
		productId = getIntent().getIntExtra("productid", 0);
		etCounsling = (EditText) findViewById(R.id.et_shopcounsling);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		findViewById(R.id.btn_shop_counsling).setOnClickListener(this);
		((ListView) findViewById(R.id.lv_shopcounsling)).setAdapter(adapter);
		request("list", null);
	}

	private void request(String action, String content) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("action", action);
		params.put("ecid", "602727");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("productid", "" + productId);
		if (content != null) {
			params.put("msisdn", new PreferencesManager(this).getUserNewPhone());
			params.put("content", content);
		}
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_COUNSLINGLIST, params, new JsonHttpResponseHandler() {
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
				if (!response.optBoolean("result")) {
					showToast(response.optString("notice"));
					return;
				}
				JSONArray info = response.optJSONArray("info");
				list.clear();
				for (int i = 0; info != null && i < info.length(); i++) {
					list.add(info.optJSONObject(i));
				}
				adapter.notifyDataSetChanged();
				tvNoContent.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				showToast(getString(R.string.loading_server_failure));
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_shop_counsling && isLogin(this)) {
			String content = etCounsling.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(content)) {
				showToast("请输入咨询内容");
				return;
			}
			etCounsling.setText("");
			request("add", content);
		}
	}

	class CounslingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShoppingCounslingUI.this).inflate(
						R.layout.module_ecb_shopcounsling_listitem, null);
			}
			JSONObject item = getItem(position);
			((TextView) convertView.findViewById(R.id.comment_content)).setText("问：" + item.optString("content"));
			((TextView) convertView.findViewById(R.id.comment_replay)).setText("答：" + item.optString("reply"));
			((TextView) convertView.findViewById(R.id.comment_time)).setText(item.optString("time"));
			return convertView;
		}
	}
}
