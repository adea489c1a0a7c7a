/*
 * Notification settings screen with four checkboxes: sound, vibration, message clearing and
 * whether the user's phone number is public. The first three start from PushbPreferences and are
 * written straight back to it on every toggle. The phone box starts from an int extra passed by
 * goNotifySettingUI. When a user id is stored, each toggle of that box posts an updateUserInfo
 * request, and a failed or unparsable reply flips the box back without resending. The back key and
 * the exit button both go through setReturn, which finishes the activity.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec602727.android.R;

/**
 * 通知设置
 */
public class NotifySettingUI extends UI implements CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key whose value is an int, where non-zero means the phone number is public.
     */
    public static final String PHONEPUBLIC = "phonePublic";
    /**
     * Supplies the stored user id and phone, which decide login state and fill the update request.
     */
    private PreferencesManager manager;
    /**
     * Holds the three local notification switches.
     */
    private PushbPreferences preferencesManager;
    private CheckBox mVoiceCb;// 声音提示
    private CheckBox mVibrateCb;// 震动提示
    private CheckBox mMsgClearCb;// 消息清除
    private CheckBox mPhoneCb;// 号码是否公开
    private boolean isPhonePublic;

    /**
     * isOpen is passed as an int rather than a boolean, and onCreate treats any non-zero value as
     * checked.
     */
    public static void goNotifySettingUI(Context context, int isOpen) {
        Intent intent = new Intent(context, NotifySettingUI.class);
        intent.putExtra(PHONEPUBLIC, isOpen);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_notifysetting);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(R.string.usercenre_main_account_notify);
        manager = new PreferencesManager(this);
        preferencesManager = new PushbPreferences(this);
        // The phone-public row is made visible only for a logged-in user; otherwise it keeps the
        // visibility the layout gives it.
        if (isLogin()) {
            findViewById(R.id.is_public_phone_rl).setVisibility(View.VISIBLE);
        }
        // A missing extra defaults to 0, so the box starts unchecked; for example, isOpen 2 gives
        // true.
        isPhonePublic = getIntent().getIntExtra(PHONEPUBLIC, 0) != 0 ? true : false;
        findViewById(R.id.btn_exit).setOnClickListener(this);

        initViews();
    }

    /**
     * 判断否登录
     *
     * @return
     */
    private boolean isLogin() {
        // Login is inferred from a non-empty stored user id, so null and empty both count as
        // logged out.
        return !TextUtils.isEmpty(manager.getUserNewId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                setReturn();
                break;
        }
    }

    private void setReturn() {
        finish();
    }

    /**
     * 按物理键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键关闭当前页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the superclass never sees it.
            setReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        mVoiceCb = (CheckBox) findViewById(R.id.voice_cb);
        mVibrateCb = (CheckBox) findViewById(R.id.vibrate_cb);
        mMsgClearCb = (CheckBox) findViewById(R.id.msgClear_cb);
        mPhoneCb = (CheckBox) findViewById(R.id.phone_cb);
        if (isPhonePublic) {
            mPhoneCb.setChecked(true);
        } else {
            mPhoneCb.setChecked(false);
        }
        if (preferencesManager.getSettingSoundAlert()) {
            mVoiceCb.setChecked(true);
        } else {
            mVoiceCb.setChecked(false);
        }
        if (preferencesManager.getSettingVibrateAlert()) {
            mVibrateCb.setChecked(true);
        } else {
            mVibrateCb.setChecked(false);
        }
        // Message clearing is stored as an int, and only 1 counts as on.
        if (preferencesManager.getSettingMessageClear() == 1) {
            mMsgClearCb.setChecked(true);
        } else {
            mMsgClearCb.setChecked(false);
        }

        // Listeners are attached only after the saved states are applied, so loading those values
        // neither writes them back nor triggers a server update.
        mVoiceCb.setOnCheckedChangeListener(this);
        mVibrateCb.setOnCheckedChangeListener(this);
        mMsgClearCb.setOnCheckedChangeListener(this);
        mPhoneCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.voice_cb:// 声音提示
                preferencesManager.setSettingSoundAlert(isChecked);
                break;
            case R.id.vibrate_cb:// 震动提示
                preferencesManager.setSettingVibrateAlert(isChecked);
                break;
            case R.id.msgClear_cb:// 消息清除
                if (isChecked) {
                    // 1 for checked and 0 for unchecked, matching the check in initViews.
                    preferencesManager.setSettingMessageClear(1);
                } else {
                    preferencesManager.setSettingMessageClear(0);
                }
                break;
            case R.id.phone_cb://手机号码是否公开
                if (TextUtils.isEmpty(manager.getUserNewId())) {
                    showToast(R.string.usercenre_setting_not_login_tips);
                    mPhoneCb.setChecked(!mPhoneCb.isChecked() ? true : false);
                } else
                    updateUserInfo(isChecked ? 1 : 0);
                break;
        }
    }

    /**
     * 还原号码公开选项，不重新提交
     */
    private void revertPhoneCheck() {
        // Detaching the listener first keeps this programmatic flip out of onCheckedChanged, so no
        // second update is posted; the listener is reattached right after.
        mPhoneCb.setOnCheckedChangeListener(null);
        mPhoneCb.setChecked(!mPhoneCb.isChecked());
        mPhoneCb.setOnCheckedChangeListener(this);
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(int isPublic) {
        InUpdateUserInfo inBean = new InUpdateUserInfo();
        // The request carries a fixed ECID, the stored phone and user id, platform code 5 and the
        // requested public flag.
        inBean.setECID("602727");
        inBean.setMsisdn(manager.getUserNewPhone());
        inBean.setUserId(manager.getUserNewId());
        inBean.setPlatform(5);
        inBean.setPhonePublic(isPublic);
        APIClient.post("app/app_terminal_user!updateUserInfo.action", inBean, new AsyncHttpResponseHandler() {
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
                    BaseResponse base = JSON.parseObject(content, BaseResponse.class);
                    // The server's notice is shown and RESULT_OK is set whether or not the update
                    // succeeded; only the checkbox reacts to a failure.
                    showToast(base.getNotice());
                    setResult(RESULT_OK);
                    if (!base.isSuccess()) {// 失败时还原
                        revertPhoneCheck();
                    }
                } catch (Exception e) {
                    // A reply that fastjson cannot parse is handled like a network failure: a
                    // server-failure toast and a reverted box.
                    showToast(R.string.loading_server_failure);
                    revertPhoneCheck();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(R.string.loading_server_failure);
                revertPhoneCheck();
            }
        });
    }
}
