package com.evdazo.f3.android.module.snsb;

import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsb.AsyncTask.SNSRequestTask;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONObject;

/**
 * 我的名片（GetUserByUID）：改姓名、公司、职位后保存（UpdateUserByUID），保存成功带 RESULT_OK 返回；
 * isFromCircle 时由加入圈子前打开，返回后再申请加入。
 */
public class YYUserCardUI extends UI {
	private EditText name;
	private EditText company;
	private EditText position;

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_user_card);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		tbSetBarTitleText("我的名片");
		tbSetButtonRightText("保存");
		tbGetButtonRight().setOnClickListener(this);
		name = (EditText) findViewById(R.id.et_name);
		company = (EditText) findViewById(R.id.et_company);
		position = (EditText) findViewById(R.id.et_position);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		new SNSRequestTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				if (result == null) {
					showToast(R.string.not_net);
					return;
				}
				name.setText(result.optString("New_UserName"));
				company.setText(result.optString("Company"));
				position.setText(result.optString("Position"));
			}
		}, Constants.METHOD_GETUSERBYID, request());
	}

	private JSONObject request() {
		JSONObject request = new JSONObject();
		try {
			request.put("ECID", "602727");
			request.put("UID", "" + new SNSPreferencesManager(this).getUID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_top_right) {
			super.onClick(v);
			return;
		}
		JSONObject request = request();
		try {
			request.put("UserName", name.getText().toString());
			request.put("Company", company.getText().toString());
			request.put("Position", position.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new SNSRequestTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				if (result != null && result.optBoolean("Result")) {
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(result == null ? getString(R.string.not_net) : result.optString("Notice"));
				}
			}
		}, Constants.METHOD_UPDATEUSERBYUID, request);
	}
}
