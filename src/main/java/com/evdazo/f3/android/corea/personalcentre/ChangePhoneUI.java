/*
 * Screen for replacing the phone number on the account. The user types a new number and requests
 * an SMS code. Then they type the code, tick the agreement box and submit. A text watcher keeps
 * submit enabled only while both fields hold text, and a countdown locks the code button for 80
 * seconds after each code is sent. Both server calls go through APIClient.post with a handler that
 * shows a loading indicator for the length of the call and toasts the server's notice; on a
 * successful change the new number is saved to preferences and the screen closes with RESULT_OK.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec602727.android.R;

/**
 * Usage:修改手机号
 */
public class ChangePhoneUI extends UI implements TextWatcher {
    private EditText phoneEdt;
    private EditText verifyEdt;
    // protocol agreement
    private CheckBox protocolCheck;
    private Button getCodeBtn;
    private Button submit;

    /**
     * Preference store that supplies the user id for the request and receives the new phone number
     * after a successful change.
     */
    private PreferencesManager manager;
    /**
     * Agreement title appended to the toast shown when submit is pressed without the box ticked.
     */
    private String tips;
    /**
     * Launches this screen from any context; no extras are passed, so the caller has nothing to
     * prepare.
     */
    public static void goChangePhoneUI(Context from) {
        from.startActivity(new Intent(from, ChangePhoneUI.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is attached before super.onCreate, so these views already exist when the base
        // class's onCreate runs; the title is set only afterwards.
        setContentView(R.layout.framework_usercentre_changphone);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(R.string.usercenre_accountmanager_changephone);
        manager = new PreferencesManager(this);
        tips = "《用户协议》";
        initViews();
    }

    private void initViews() {
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        submit = (Button) findViewById(R.id.submit);
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        verifyEdt = (EditText) findViewById(R.id.verifyEdt);
        protocolCheck = (CheckBox) findViewById(R.id.nextCheck);
        // Runs once before any typing so submit starts disabled while the fields are empty; it
        // must follow the findViewById calls because it reads all three views.
        checkFieldsForEmptyValues();
        phoneEdt.addTextChangedListener(this);
        verifyEdt.addTextChangedListener(this);
        // Both buttons route to this activity's onClick, which dispatches on the view id.
        getCodeBtn.setOnClickListener(this);
        submit.setOnClickListener(this);
        phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
    }

    /**
     * Opens the agreement screen; the View parameter lets it serve as a click handler.
     */
    public void goProtocol(View v) {
        ProtocolUI.goProtocolUI(ChangePhoneUI.this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.getCodeBtn:
            // The trimmed number is kept in phoneTxt because getVerifyCode reads that field
            // instead of taking a parameter, so this assignment has to come first.
            phoneTxt = phoneEdt.getText().toString().trim();
            if (Util.isPhoneNumber(phoneTxt)) {
                getVerifyCode();
            } else {
                showMsg("手机号不正确");
            } 
            break;

        case R.id.submit:
            // Submit is refused until the agreement box is ticked, and the early return skips the
            // request entirely.
            if (!protocolCheck.isChecked()) {
                showToast("请先阅读并同意" + tips);
                return;
            }
            changePhone();
            break;

        default:
            break;
        }

    }

    /**
     * Both hold the last values read from the inputs; changePhone rereads them, so the number
     * submitted is whatever the field holds now, not necessarily the one the code was sent to.
     */
    private String verifyCodeTxt;
    private String phoneTxt;

    /**
     * Sends the new number, the entered code, the stored user id and the device IMEI, with
     * operation type 3, to the update endpoint.
     */
    private void changePhone() {
        verifyCodeTxt = verifyEdt.getText().toString().trim();
        phoneTxt = phoneEdt.getText().toString().trim();
        InUpdateMsisdn in = new InUpdateMsisdn();
        in.setECID("602727");
        in.setIMEI(Engine.getIMEI(this));
        in.setOperType(3);
        in.setMsisdn(phoneTxt);
        in.setUserId(manager.getUserNewId());
        in.setVerificationCode(verifyCodeTxt);
        APIClient.post("app/app_terminal_login!updateMsisdn.action", in, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                try {
                    // Any parse or access error lands in the catch and shows the data-format toast
                    // instead of the notice.
                    BaseResponse response = JSON.parseObject(content, BaseResponse.class);
                    showToast(response.getNotice());

                    if (response.isSuccess()) {
                        // success
                        manager.setUserNewPhone(phoneTxt);
                        // Preferences are updated only after the server reports success; RESULT_OK
                        // then tells the calling screen that the number changed before this one
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On a network or HTTP failure only a generic toast appears, and the inputs stay
                // as typed so the user can retry.
                showToast(R.string.loading_server_failure);
            }

        });
    }

    /**
     * Asks the server to send an SMS code to phoneTxt, which onClick has just checked with
     * Util.isPhoneNumber.
     */
    private void getVerifyCode() {
        InGetCaptcha in = new InGetCaptcha();
        in.setECID("602727");
        in.setMsisdn(phoneTxt);
        in.setOperType(3);

        APIClient.post("app/app_terminal_login!getCaptcha.action", in, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                try {
                    BaseResponse response = JSON.parseObject(content, BaseResponse.class);
                    showToast(response.getNotice());

                    if (response.isSuccess()) {
                        // success
                        timeCount = new TimeCount(80 * 1000, 1000);
                        // The timer runs 80 000 ms with a tick every 1000 ms, so the code button
                        // stays locked for about 80 seconds; it starts only when the server
                        // confirms the code was sent.
                        timeCount.start();
                    }
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(R.string.loading_server_failure);
            }
        });
    }

    /**
     * Holds the running countdown so onDestroy can stop it.
     */
    private TimeCount timeCount;

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button once the activity is gone;
        // timeCount is still null if no code was ever sent successfully.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every edit in either field re-evaluates the submit button; the other two watcher callbacks
     * are empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkFieldsForEmptyValues();
    }

    /**
     * Enables submit only when both fields are non-empty and swaps its background to match; the
     * text is not trimmed, so a field holding only spaces counts as filled.
     */
    private void checkFieldsForEmptyValues() {

        String s1 = phoneEdt.getText().toString();
        String s2 = verifyEdt.getText().toString();

        if (s1.equals("") || s2.equals("")) {
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
            submit.setEnabled(true);
            submit.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }

    /**
     * Countdown for the code button: each tick disables it and shows the seconds left, and the
     * finish callback re-enables it with a retry label.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("重新获取 ");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
            getCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setClickable(false);
            // Integer division floors the seconds, so 79 400 ms left shows as 79.
            getCodeBtn.setText("  " + millisUntilFinished / 1000 + "秒后重新获取");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        }
    }
}
