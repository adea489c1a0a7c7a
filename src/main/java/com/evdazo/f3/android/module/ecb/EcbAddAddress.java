package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.dialog.AddressDialog;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONObject;

/**
 * 填写收货地址（省市区从 AddressDialog 选），保存为默认地址后把 address、username、mobile 交回
 */
public class EcbAddAddress extends UI {
	private EditText etName, etPhone, etAddress;
	private TextView tvCity;
	private AddressDialog addressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_addaddress);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("收货地址");
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etAddress = (EditText) findViewById(R.id.et_address);
		tvCity = (TextView) findViewById(R.id.address_select);
		tvCity.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		EcbReceiveGoodsAddressBean bean = (EcbReceiveGoodsAddressBean) getIntent().getSerializableExtra(
				EcbOrderDetail.ADDRESSBEAN_KEY);
		if (bean == null) {
			bean = (EcbReceiveGoodsAddressBean) getIntent().getSerializableExtra(EcbAddressManager.ADDRESS_KEY);
		}
		if (bean != null) {
			etName.setText(bean.getName());
			etPhone.setText(bean.getTelNum());
			tvCity.setText(bean.getProvinceCity());
			etAddress.setText(bean.getAddress());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_select:
			if (addressDialog == null) {
				addressDialog = new AddressDialog(this, R.style.MyDialog);
				addressDialog.setISelectedListener(new AddressDialog.ISelectedListener() {
					@Override
					public void onSelected(String provinceId, String cityId, String areaId, String info) {
						tvCity.setText(info);
					}
				});
			}
			addressDialog.show();
			break;
		case R.id.btn_save:
			save();
			break;
		}
	}

	private void save() {
		final String name = etName.getText().toString().trim();
		final String phone = etPhone.getText().toString().trim();
		final String city = tvCity.getText().toString();
		final String address = etAddress.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(phone) || StringUtil.isNullOrEmpty(city)
				|| StringUtil.isNullOrEmpty(address)) {
			showToast(getString(R.string.adress_empty));
			return;
		}
		JsonRequestParams params = new JsonRequestParams();
		params.put("action", "add");
		params.put("ecid", "602727");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		params.put("msisdn", new PreferencesManager(this).getUserId("9999"));
		params.put("name", name);
		params.put("tel", phone);
		params.put("provincecity", city);
		params.put("address", address);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_UPDATE_ADDRESS, params, new JsonHttpResponseHandler() {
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
				if (response.optBoolean("result")) {
					Intent data = new Intent();
					data.putExtra("address", city + address);
					data.putExtra("username", name);
					data.putExtra("mobile", phone);
					setResult(RESULT_OK, data);
					finish();
				} else {
					showToast(response.optString("notice"));
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				showToast(getString(R.string.msg_error_server));
			}
		});
	}
}
