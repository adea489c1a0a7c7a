/*
 * Implements the first step of the verification flow: the user enters a phone number, and
 * checkPhoneRegister asks the server whether that number already exists. If it does, the server
 * notice is shown and the agreement link is swapped for a link back to the host's previous
 * fragment. Otherwise getVerifyCode requests a code and, on success, opens
 * InputVerifiyCodeFragment with the phone in its arguments. One loading dialog spans both chained
 * requests: checkPhoneRegister opens it, and it is closed either on that request's end branches or
 * by getVerifyCode's callbacks.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.content.Intent;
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
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec602727.android.R;

/**
 * 获取验证码
 */
public class GetVerificationFragment extends BaseFragment {
	private TextView mAboutTv;
	private Button mGetCodeBt;
	private TextView mGoToRegisterTv;
	private EditTextWithDelete mPhoneEt;

	/**
	 * Captured on click and used by both requests, then handed on to the next fragment.
	 */
	private String phoneTxt;

	/**
	 * Cached in initView; this requires the host activity to be AccountCompleteUI.
	 */
	private AccountCompleteUI completeUI;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.framework_usercentre_account_getvertify_layout,
				container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
		mGetCodeBt = (Button) view
				.findViewById(R.id.account_complete_getvertify_bt);
		mGoToRegisterTv = (TextView) view
				.findViewById(R.id.account_complete_goto_register_tv);
		mAboutTv = (TextView) view.findViewById(R.id.account_complete_about_tv);
		mPhoneEt = (EditTextWithDelete) view
				.findViewById(R.id.account_complete_input_phone_et);
		// setFlags clears anti-aliasing, so each underlined view turns it back on.
		mGoToRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mGoToRegisterTv.getPaint().setAntiAlias(true);

		mAboutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAboutTv.setOnClickListener(this);
		mGoToRegisterTv.setOnClickListener(this);
		mAboutTv.getPaint().setAntiAlias(true);
		mGetCodeBt.setOnClickListener(this);

		completeUI = (AccountCompleteUI) getActivity();
		// Starting state: the register link is hidden and the agreement link shown; the two swap
		// once a number turns out to be registered.
		mGoToRegisterTv.setVisibility(View.GONE);
		mAboutTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_getvertify_bt:
			phoneTxt = mPhoneEt.getText().toString().trim();
			// Only emptiness is checked here; the number's format is left to the server.
			if (TextUtils.isEmpty(phoneTxt)) {
				showToast(getString(R.string.usercenre_accountmanager_changephone_hint));
			} else {
				checkPhoneRegister();
			}
			break;
		case R.id.account_complete_goto_register_tv:
			// 立即注册
			completeUI.popBack();
			break;
		case R.id.account_complete_about_tv:
			// 用户协议
			startActivity(new Intent(getActivity(), ProtocolUI.class));
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void getVerifyCode() {
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("602727");
		in.setMsisdn(phoneTxt);
		// The same operation type that InputVerifiyCodeFragment uses when requesting and checking
		// the code.
		in.setOperType(1);

		APIClient.post("app/app_terminal_login!getCaptcha.action", in,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// No dialog is opened here, because the one opened by checkPhoneRegister
						// is still showing; onFinish closes it.
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogManager.d("UI--->getVerifyCode: " + content);
						try {
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							showToast(response.getNotice());
							// Only on success is the phone passed on and the frame switched to
							// code entry; otherwise the user stays here with the notice toast.
							if (response.isSuccess()) {
								InputVerifiyCodeFragment inputVerifiyCodeFragment = new InputVerifiyCodeFragment();
								Bundle bundle = new Bundle();
								bundle.putString(ExtraKey.REGISTER_PHONE,
										phoneTxt);
								inputVerifiyCodeFragment.setArguments(bundle);
								completeUI.setFragment(
										R.id.account_frame_layout,
										inputVerifiyCodeFragment);
							}
						} catch (Exception e) {
							showToast(getString(R.string.data_format_error));
							// Dismissing again after onFinish leaves the dialog closed either way.
							dismissLoadingDialog();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(getString(R.string.loading_server_failure));
						dismissLoadingDialog();
					}
				});
	}

	/******** checkPhoneRegister ①检测手机号是否进行过注册 *************/
	private void checkPhoneRegister() {
		// The same request type as for the code, but with no operation type set, because this call
		// only asks whether the number exists.
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("602727");
		in.setMsisdn(phoneTxt);
		APIClient.post("app/app_terminal_login!checkMsisdnExist.action", in,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						// This callback does not dismiss the dialog, so it stays open while
						// getVerifyCode runs.
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogManager
								.d("UI--->checkPhoneRegister onSuccess: "
										+ content);
						try {
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							// A successful response is taken to mean the number is already
							// registered, so no code is requested.
							if (response.isSuccess()) {
								// 表示已经注册过
								showToast(response.getNotice());
								mAboutTv.setVisibility(View.GONE);
								mGoToRegisterTv.setVisibility(View.VISIBLE);
								// The chain ends here, so the dialog is closed on this branch.
								dismissLoadingDialog();
							} else {
								//未注册的返回
								getVerifyCode();
							}
						} catch (Exception e) {
							showToast(getString(R.string.data_format_error));
							dismissLoadingDialog();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Ends the chain, so the dialog is closed here as well.
						showToast(getString(R.string.loading_server_failure));
						dismissLoadingDialog();
						LogManager.d("UI--->checkPhoneRegister onFailure: "
								+ error.getMessage());
					}
				});
	}
	/******** 检测手机号是否进行过注册 END *************/

}
