package com.evdazo.f3.android.corea.ui;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec602727.android.R;

/**
 * 意见反馈：填写意见，提交到中心服务器
 */
public class SettingAdviceUI extends UI {
	private EditText adviceEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_setting_advice);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.Setting_requestion);
		adviceEdt = (EditText) findViewById(R.id.et_input);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_submit) {
			String advice = adviceEdt.getText().toString().trim();
			if (TextUtils.isEmpty(advice)) {
				showToast(R.string.setting_advice_empty);
			} else {
				new SubmitAdviceTask().execute(advice);
			}
		}
	}

	private class SubmitAdviceTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			ContentValues cv = new ContentValues();
			cv.put("ECID", "602727");
			cv.put("Platform", "a");
			cv.put("IMEI", Engine.getIMEI(SettingAdviceUI.this));
			cv.put("Msisdn", new PreferencesManager(SettingAdviceUI.this).getUserNewPhone());
			cv.put("Content", params[0]);
			try {
				Response response = new Response().execute(Constants.getCentralInterfaceServer(SettingAdviceUI.this)
						+ Constants.INTERFACE_SSUBMITADVICETOECECC, cv, 10 * 1000);
				return response != null && response.isResult();
			} catch (Exception e) {
				LogManager.logEx(e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			hideLoading();
			if (success) {
				showToast(R.string.already_commit_thanks);
				finish();
			} else {
				showToast(R.string.loading_server_failure);
			}
		}
	}
}
