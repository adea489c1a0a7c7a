/*
 * Implements the second step of the verification flow: it shows the phone number passed in its
 * arguments and lets the user submit the received code or ask for a new one. confirmVerifyCode
 * posts the phone and code to the check endpoint. On success it opens CompleteUserPassWord with
 * both values as arguments, through the host AccountCompleteUI. getVerifyCode re-requests a code
 * for the same number and reports only the server notice. Views are bound in onCreateView before
 * onViewCreated fills the phone text.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InGetCaptcha;
import com.evdazo.f3.android.corea.personalcentre.IncheckCaptcha;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec602727.android.R;

/**
 * 输入验证码界面
 * 
 */
public class InputVerifiyCodeFragment extends BaseFragment {
	private TextView mPhoneTv;
	private Button mSubmitBt;
	private EditTextWithDelete mInputCodeEt;
	/**
	 * Read from the arguments in initData; used for display and for both requests.
	 */
	private String phoneTxt;
	/**
	 * Captured on submit and forwarded to the password step.
	 */
	private String codeTxt;
	private TextView mSendCodeTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.framework_usercentre_account_input_vertify_layout,
				container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	private void initView(View view) {
		mPhoneTv = (TextView) view
				.findViewById(R.id.account_complete_register_phone_tv);

		mSubmitBt = (Button) view
				.findViewById(R.id.account_complete_submit_code_bt);
		
		mInputCodeEt = (EditTextWithDelete) view
				.findViewById(R.id.register_code_inputEt);
		mSendCodeTv = (TextView) view
				.findViewById(R.id.send_vertify_code_againt_tv);
		// Underlining through setFlags clears anti-aliasing, which the next line restores.
		mSendCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSendCodeTv.getPaint().setAntiAlias(true);
		mSendCodeTv.setOnClickListener(this);
		mSubmitBt.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getArguments();
		// Requires the REGISTER_PHONE argument that GetVerificationFragment sets; a missing bundle
		// would throw here.
		phoneTxt = bundle.getString(ExtraKey.REGISTER_PHONE);
		mPhoneTv.setText(phoneTxt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_submit_code_bt:
			codeTxt = mInputCodeEt.getText().toString().trim();
			// If the code is empty after trimming, a toast is shown and no request is sent.
			if (TextUtils.isEmpty(codeTxt)) {
				showToast(getString(R.string.usercenre_account_vertify_not_empty));
			} else {
				confirmVerifyCode();
			}
			break;
		case R.id.send_vertify_code_againt_tv:
			// 发送验证码
			getVerifyCode();
			break;
		default:
			break;
		}
	}

	/******** 确认验证码是否正确 *************/
	private void confirmVerifyCode() {
		IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
		incheckCaptcha.setECID("602727");
		incheckCaptcha.setMsisdn(phoneTxt);
		incheckCaptcha.setVerificationCode(codeTxt);
		// Must match the operation type used when the code was requested in getVerifyCode.
		incheckCaptcha.setOperType(1);
		APIClient.post("app/app_terminal_login!checkCaptcha.action",
				incheckCaptcha, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogManager
								.d("UI--->confirmVerifyCode: "
										+ content);
						try {
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							// The notice is shown for both outcomes; the screen changes only on
							// success.
							showToast(response.getNotice());
							if (response.isSuccess()) {
								// 设置密码
								CompleteUserPassWord cUserPassWord = new CompleteUserPassWord();
								// The cast requires the host to be AccountCompleteUI, as it is
								// throughout this flow.
								AccountCompleteUI compleUI = (AccountCompleteUI) getActivity();
								Bundle bundle = new Bundle();
								bundle.putString(ExtraKey.REGISTER_PHONE,
										phoneTxt);
								// The code is forwarded because CompleteUserPassWord sends it
								// again with the registration.
								bundle.putString(ExtraKey.REGISTER_CODE,
										codeTxt);
								cUserPassWord.setArguments(bundle);
								compleUI.setFragment(R.id.account_frame_layout,
										cUserPassWord);
							}
						} catch (Exception e) {
							// Covers unparsable content and a null parse result alike.
							showToast(getString(R.string.data_format_error));
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(getString(R.string.loading_server_failure));
					}
				});
	}

	// 发送验证码
	private void getVerifyCode() {
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("602727");
		in.setMsisdn(phoneTxt);
		in.setOperType(1);

		APIClient.post("app/app_terminal_login!getCaptcha.action", in,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							// Only the server notice is shown; the screen stays the same whether
							// or not a new code was sent.
							showToast(response.getNotice());
							response.isSuccess();
						} catch (Exception e) {
							showToast(getString(R.string.data_format_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Called when the request fails or the server answers with an error
						// status; the user can tap resend again.
						showToast(getString(R.string.loading_server_failure));
					}
				});
	}

}
