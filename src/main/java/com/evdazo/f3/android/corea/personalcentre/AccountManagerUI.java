/*
 * Account-management screen that shows the stored phone number, whether each of the Weibo, QQ and
 * WeChat logins is bound, and whether the profile still needs completing. It also offers phone
 * change, password change, profile completion and logout. onCreate copies provider keys from
 * ClientConfig into oathBean, reads the binding state from the launching Intent's extras and
 * renders it through initBindView. Binding clicks start OathLoginManager flows whose results
 * return through the OathLoginListern callbacks: WeChat by a broadcast, Weibo and QQ by
 * onActivityResult. Each success sets a flag and re-renders. Logout posts to the server and clears
 * the stored credentials only on a confirmed success.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.BdPushBindManager;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.manager.OathLoginListern;
import com.evdazo.f3.android.corea.manager.OathLoginManager;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec602727.android.R;

/**
 * Implements OathLoginListern so the OathLoginManager built in onCreate reports the start, success
 * and failure of each provider's authorization back to this screen. Every clickable view registers
 * this activity as its listener, so onClick dispatches by view id.
 */
public class AccountManagerUI extends UI implements OathLoginListern {
    private RelativeLayout changePhoneLayout, changePSdLayout;
    private LinearLayout mShareLl;
    private TextView phone;
    private View exitBtn;
    private View mLoginOutBtn;
    private TextView mSinaBindTv;
    private TextView mQQBindTv;
    private TextView mWeChatTv;
    private RelativeLayout mSinaLl;
    private RelativeLayout mQQLl;
    private RelativeLayout mWeChatLl;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private LinearLayout completeUserInfoLl;
    private RelativeLayout completeUserInfoTwoRl;
    private LinearLayout alreadyCompleteUserInfoLl;

    private LoadingDialog loadingDialog;
    private PreferencesManager manager;
    private OathLoginManager oathLoginManager;
    /**
     * The binding flags start from the launching Intent's extras and are afterwards only ever set
     * to true, in OnOathLoginSuccess. initBindView renders whatever they hold.
     */
    private boolean isSinaBind;
    private boolean isQQBind;
    private boolean isWeChatBind;
    private String mSinaOpenId;
    private String qqOpenId;
    private String mWeChatOpenId;
    /**
     * Decided by the HAVE_BIND_PHONE extra or by getUserInfo. It stays false by default, which
     * shows the complete-info prompt.
     */
    private boolean hasBindPhone;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. QQ_ISBIND is instead
     * a message code for mHandler.
     */
    private static final int CHANGPHONEREQUEST = 1;
    private static final int COMPLETE_USER_INFO = 2;
    private static final int QQ_ISBIND = 100;
    /**
     * Holds the provider keys copied from ClientConfig in onCreate. The click handlers and the
     * WeChat receiver read their keys from here.
     */
    private InLoginAuthorize oathBean;

    /**
     * The receiver is registered for this action in registerBoradcastReceiver, and onReceive
     * compares it again.
     */
    private String ACTION_NAME = "weixin_oathLogin";
    /**
     * Carries the WeChat authorization result. A true WeChatLogin extra forwards WeChatCode, with
     * the app id and secret, to OathLoginManager, which then reports through the listener
     * callbacks. A false one just closes the loading dialog. Both branches remove the sticky
     * broadcast so it is not delivered again to a later registration.
     */
    private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogManager.d("UI---->WeiXinLoginReceiver action: " + action);
            if (action.equals(ACTION_NAME)) {
                boolean weChatLogin = intent.getBooleanExtra("WeChatLogin", false);
                intent.getStringExtra("WeChatCode");
                if (weChatLogin) {
                    String code = intent.getStringExtra("WeChatCode");
                    removeStickyBroadcast(intent);
                    oathLoginManager.WeChatLoginRequest(code, oathBean.wechatappkey, oathBean.wechatsecret);
                } else {
                    removeStickyBroadcast(intent);
                    dismissLoadingDialog();
                }
            }
        }
    };

    public AccountManagerUI() {
    }

    /**
     * Starts the screen with no extras. All providers then show as unbound, and hasBindPhone stays
     * false until a login or getUserInfo changes it.
     */
    public static void goAccountUI(Context context) {
        Intent intent = new Intent(context, AccountManagerUI.class);
        context.startActivity(intent);
    }

    /**
     * Order matters here. manager must exist before initViews reads the stored phone, and
     * initIntent must set the flags before initBindView renders them. The receiver registered here
     * is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_accountmanager_layout);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(R.string.usercenre_accountmanager_account);
        registerBoradcastReceiver();
        manager = new PreferencesManager(this);
        oathLoginManager = new OathLoginManager(this, this);
        oathBean = new InLoginAuthorize();
        oathBean.wechatappkey = ClientConfig.WEIXIN_APP_ID;
        oathBean.wechatsecret = ClientConfig.WEIXIN_APP_SECRET;
        oathBean.qqappkey = ClientConfig.QQ_API_KEY;
        oathBean.weiboappkey = ClientConfig.SINA_WEIBO_KEY;
        oathBean.weiboredirect = ClientConfig.SINA_WEIBO_CALLBACK_URL;
        initViews();
        initIntent();
        initBindView();
        initBindOathLogin();
    }

    /**
     * Re-renders the flags each time the screen returns to the foreground. On first start this
     * repeats the render already done in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initBindView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(WeiXinLoginReceiver);
    }

    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        registerReceiver(WeiXinLoginReceiver, intentFilter);
    }

    /**
     * A provider counts as bound whenever its open-id extra is present, whatever value it carries.
     */
    private void initIntent() {
        Intent intent = this.getIntent();
        if (intent.hasExtra(ExtraKey.SINA_OPEN_ID)) {
            mSinaOpenId = intent.getStringExtra(ExtraKey.SINA_OPEN_ID);
            isSinaBind = true;
        } else {
            isSinaBind = false;
        }

        if (intent.hasExtra(ExtraKey.WECHAT_OPEN_ID)) {
            mWeChatOpenId = intent.getStringExtra(ExtraKey.WECHAT_OPEN_ID);
            isWeChatBind = true;
        } else {
            isWeChatBind = false;
        }

        if (intent.hasExtra(ExtraKey.QQ_OPEN_ID)) {
            qqOpenId = intent.getStringExtra(ExtraKey.QQ_OPEN_ID);
            isQQBind = true;
        } else {
            isQQBind = false;
        }

        if (intent.hasExtra(ExtraKey.HAVE_BIND_PHONE)) {
            // 1 is the default and means no phone is bound, matching getHasPhone() == 1 in
            // getUserInfo. For example, a value of 0 gives hasBindPhone true. When the extra is
            // absent, the field keeps its current value.
            int havePhone = intent.getIntExtra(ExtraKey.HAVE_BIND_PHONE, 1);
            if (havePhone == 1) {
                hasBindPhone = false;
            } else {
                hasBindPhone = true;
            }
        }
    }

    /**
     * Needs manager to be set first, because the phone label is filled from preferences here.
     */
    private void initViews() {
        mShareLl = (LinearLayout) findViewById(R.id.account_share_ll);
        changePhoneLayout = (RelativeLayout) findViewById(R.id.changePhoneLayout);
        changePSdLayout = (RelativeLayout) findViewById(R.id.changePSdLayout);
        phone = (TextView) findViewById(R.id.phone);
        exitBtn = findViewById(R.id.btn_exit);
        mLoginOutBtn = findViewById(R.id.account_logout_btn);
        mSinaBindTv = (TextView) findViewById(R.id.user_centre_sina_bind_tv);
        mQQBindTv = (TextView) findViewById(R.id.user_centre_qq_bind_tv);
        mWeChatTv = (TextView) findViewById(R.id.user_centre_wechat_bind_tv);
        mSinaLl = (RelativeLayout) findViewById(R.id.sina_ll);
        mQQLl = (RelativeLayout) findViewById(R.id.qq_ll);
        mWeChatLl = (RelativeLayout) findViewById(R.id.wechat_ll);
        completeUserInfoLl = (LinearLayout) findViewById(R.id.complete_user_info_ll);//未补全用户信息
        completeUserInfoTwoRl = (RelativeLayout) findViewById(R.id.complete_user_info_two_Rl);//完善
        alreadyCompleteUserInfoLl = (LinearLayout) findViewById(R.id.already_complete_user_info_ll);//已经补全用户信息

        completeUserInfoTwoRl.setOnClickListener(this);
        mSinaLl.setOnClickListener(this);
        mQQLl.setOnClickListener(this);
        mWeChatLl.setOnClickListener(this);

        exitBtn.setOnClickListener(this);
        mLoginOutBtn.setOnClickListener(this);
        changePSdLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        phone.setText(manager.getUserNewPhone());
    }

    /**
     * Can be called any number of times. Each provider label shows bound text in the account
     * colour or unbound text in gray. Exactly one of the two profile blocks is made visible.
     */
    private void initBindView() {
        //已绑定
        if (isSinaBind) {
            mSinaBindTv.setText(getString(R.string.aaccount_is_bind));
            mSinaBindTv.setTextColor(getResources().getColor(R.color.account_manger_user));
        } else {
            mSinaBindTv.setText(getString(R.string.aaccount_not_bind));
            mSinaBindTv.setTextColor(getResources().getColor(R.color.gray));
        }
        if (isQQBind) {
            mQQBindTv.setText(getString(R.string.aaccount_is_bind));
            mQQBindTv.setTextColor(getResources().getColor(R.color.account_manger_user));
        } else {
            mQQBindTv.setText(getString(R.string.aaccount_not_bind));
            mQQBindTv.setTextColor(getResources().getColor(R.color.gray));
        }
        if (isWeChatBind) {
            mWeChatTv.setText(getString(R.string.aaccount_is_bind));
            mWeChatTv.setTextColor(getResources().getColor(R.color.account_manger_user));
        } else {
            mWeChatTv.setText(getString(R.string.aaccount_not_bind));
            mWeChatTv.setTextColor(getResources().getColor(R.color.gray));
        }

        LogManager.d("UI--->getUserNewPhone: " + manager.getUserNewPhone());
        if (hasBindPhone == false) {//未补全用户信息
            completeUserInfoLl.setVisibility(View.VISIBLE);
            alreadyCompleteUserInfoLl.setVisibility(View.GONE);
        } else {
            completeUserInfoLl.setVisibility(View.GONE);
            alreadyCompleteUserInfoLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the complete-info screen returns OK. It asks the server whether a phone is now
     * bound and updates hasBindPhone and the two profile blocks directly. An unsuccessful response
     * only shows its notice, leaving the state unchanged.
     */
    private void getUserInfo() {
        InGetUserInfo inGetUserInfo = new InGetUserInfo();
        inGetUserInfo.setECID("602727");
        inGetUserInfo.setMsisdn(manager.getUserNewPhone());
        inGetUserInfo.setPlatform(5);
        inGetUserInfo.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_user!getUserInfo.action", inGetUserInfo, new AsyncHttpResponseHandler() {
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
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogManager.d("UI--->CentreUI getUserInfo onSuccess: " + content);
                try {
                    // Any exception while parsing or reading fields, including a null bean, is
                    // caught below and reported as a server failure.
                    OutGetUserInfo backBean = JSON.parseObject(content, OutGetUserInfo.class);
                    if (backBean.isSuccess()) {
                        if (backBean.getBean().getHasPhone() == 1) {//无手机号
                            hasBindPhone = false;
                            completeUserInfoLl.setVisibility(View.VISIBLE);
                            alreadyCompleteUserInfoLl.setVisibility(View.GONE);

                        } else {
                            hasBindPhone = true;
                            completeUserInfoLl.setVisibility(View.GONE);
                            alreadyCompleteUserInfoLl.setVisibility(View.VISIBLE);
                            // The phone label is refreshed from preferences only in the bound
                            // case.
                            phone.setText(manager.getUserNewPhone());
                        }
                    } else {
                        showToast(backBean.getNotice());
                    }
                } catch (Exception e) {
                    showToast(R.string.loading_server_failure);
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
     * The back key is consumed and routed to setBack. The caller therefore gets RESULT_OK whether
     * the user leaves by the back key or by the exit button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setBack();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    private void setBack() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so several
        // callbacks may call it in turn.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // The dialog is created on first use and then reused. show is skipped while it is visible,
        // so repeated OnOathLoginStart calls don't stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(AccountManagerUI.this, R.style.LoadingDialog);
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
    }

    /**
     * Provider clicks only start authorization. The outcome arrives later through
     * OnOathLoginSuccess or OnOathLoginFailure, or through the receiver for WeChat.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                setBack();
                break;
            case R.id.complete_user_info_two_Rl://补全用户信息
                Intent intent = new Intent(AccountManagerUI.this, AccountCompleteUI.class);
                startActivityForResult(intent, COMPLETE_USER_INFO);
                break;
            case R.id.changePSdLayout:
                ResigerUI.goRegistWithPhone(AccountManagerUI.this, "修改密码", 2, manager.getUserNewPhone());
                break;
            case R.id.changePhoneLayout:
                Intent i = new Intent(AccountManagerUI.this, ChangePhoneUI.class);
                startActivityForResult(i, CHANGPHONEREQUEST);
                break;
            case R.id.sina_ll:
                sinaLogin();
                break;
            case R.id.wechat_ll:
                if (oathBean != null) {
                    oathLoginManager.weChatLogin(OathLoginManager.WECHAT_OATH_LOGIN, oathBean.wechatappkey);
                }
                break;
            case R.id.qq_ll:
                if (oathBean != null) {
                    oathLoginManager.qqLogin(OathLoginManager.QQ_OATH_LOGIN, oathBean.qqappkey);
                }
                break;
            case R.id.account_logout_btn:
                logout();
                break;
        }
    }

    /**
     * A new AuthInfo and SsoHandler are built on each click. Keeping the handler in mSsoHandler
     * lets onActivityResult pass the returned authorization to it. Nothing happens when no Weibo
     * key is set.
     */
    private void sinaLogin() {
        if (oathBean != null && oathBean.weiboappkey != null) {
            mAuthInfo = new AuthInfo(this, oathBean.weiboappkey, oathBean.weiboredirect, "");
            mSsoHandler = new SsoHandler(this, mAuthInfo);
            oathLoginManager.sinaLogin(OathLoginManager.SINA_OATH_LOGIN, mSsoHandler);
        }
    }

    private void logout() {
        notifyServer();
    }

    /**
     * Builds the form fields that bind the given push channel id to the stored phone, and sends
     * them to the central interface server. On any exception it logs the error and returns the
     * empty Response created first, so the caller gets a Response instead of an exception.
     */
    protected Response bindBdServer(String channelId) {
        Response response = new Response();
        ContentValues cv = new ContentValues();
        cv.put("LoginMsisdn", manager.getUserNewPhone());
        cv.put("ECECCID", "602727");
        cv.put("Platform", "a");
        cv.put("baidu_channelid", channelId);
        cv.put("baidu_userid", manager.getBaiduPushUserId());
        cv.put("MD5Verify", "602727");
        try {
            response = response.execute(Constants.getCentralInterfaceServer(this) + Constants.PUSH_BAIDU_BINGING, cv, 10000);
        } catch (Exception e) {
            LogManager.logEx(e);
            LogManager.e(getClass(), e.toString());
        }
        return response;
    }

    /**
     * Logout is confirmed by the server. Local credentials are cleared only when the response code
     * is "1". Otherwise the user stays signed in and sees a failure toast.
     */
    private void notifyServer() {
        LogoutRequest request = new LogoutRequest();
        request.setECID("602727");
        request.setIMEI(Engine.getIMEI(this));
        request.setMsisdn(manager.getUserNewPhone());
        request.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_login!logout.action", request, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JSONObject obj = JSON.parseObject(content);
                String code = obj.getString("code");
                String notice = obj.getString("notice");
                if (code.equals("1")) {
                    showToast(notice);

                    // Unbinds the push channel for the stored phone. The phone stays in
                    // preferences; only the id and password are cleared below.
                    BdPushBindManager.unBindChannelId("00000000", manager.getBaiduPushUserId(), manager.getUserNewPhone());

                    manager.setUserNewId("");
                    manager.setUserNewPassword("");    //清空密码
                    // Listeners and receivers of the logout action are notified only after the id
                    // and password are cleared, so preference reads at that point see them empty.
                    NotifyCallBackManager.notifyListeners();
                    sendBroadcast(new Intent("com.evdazo.f3.android.USER.LOGOUT.STATUS"));
                    finish();
                } else {
                    showToast("注销失败，请稍后再试");
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.loading_server_failure);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Serves three sources. The Weibo SSO handler gets every result once it exists, and the QQ SDK
     * gets its request code. The two request codes of this screen act only on RESULT_OK. The SDK
     * hand-offs come before the resultCode check, so they receive cancelled results too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 11101) { // QQ 登录回调
            Tencent.handleResultData(data, oathLoginManager.loginListener);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHANGPHONEREQUEST:
                    // Re-reads the phone from preferences; the returned Intent is not read.
                    phone.setText(manager.getUserNewPhone());
                    break;
                case COMPLETE_USER_INFO:
                    getUserInfo();
                    break;
            }
        }
    }

    /**
     * value is not used; only type selects which flag to set. Weibo and WeChat toast here, while
     * QQ's toast is posted through mHandler. runOnUiThread runs the render at once when already on
     * the UI thread, and otherwise posts it. For QQ the render therefore happens twice, once in
     * MyHandler and once here.
     */
    @Override
    public void OnOathLoginSuccess(String type, String value) {
        dismissLoadingDialog();
        //sina
        if (type.equals(OathLoginManager.SINA_OATH_LOGIN)) {
            showToast(getString(R.string.sina_login_success));
            isSinaBind = true;
        } else if (type.equals(OathLoginManager.WECHAT_OATH_LOGIN)) {
            showToast(getString(R.string.wechat_login_success));
            isWeChatBind = true;
        } else if (type.equals(OathLoginManager.QQ_OATH_LOGIN)) {
            isQQBind = true;
            mHandler.sendEmptyMessage(QQ_ISBIND);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBindView();
            }
        });
    }

    /**
     * Falls back to a generic message when no error text is given, then closes the dialog opened
     * by OnOathLoginStart.
     */
    @Override
    public void OnOathLoginFailure(String type, String errmessage) {
        if (StringUtil.isNullOrEmpty(errmessage)) {
            showToast(getString(R.string.oathlogin_failure));
        } else {
            showToast(errmessage);
        }
        dismissLoadingDialog();
    }

    @Override
    public void OnOathLoginStart() {
        showLoadingDialog();
    }

    /**
     * Hides the whole third-party section when none of the three keys is set; otherwise it hides
     * only the rows whose key is missing. For example, with only QQ_API_KEY set, the section stays
     * but the Weibo and WeChat rows are gone.
     */
    private void initBindOathLogin() {
        if (StringUtil.isNullOrEmpty(ClientConfig.QQ_API_KEY)
                && StringUtil.isNullOrEmpty(ClientConfig.SINA_WEIBO_KEY)
                && StringUtil.isNullOrEmpty(ClientConfig.WEIXIN_APP_ID)) {
            mShareLl.setVisibility(View.GONE);

        } else {
            if (StringUtil.isNullOrEmpty(ClientConfig.QQ_API_KEY)) {
                mQQLl.setVisibility(View.GONE);
            }
            if (StringUtil.isNullOrEmpty(ClientConfig.SINA_WEIBO_KEY)) {
                mSinaLl.setVisibility(View.GONE);
            }
            if (StringUtil.isNullOrEmpty(ClientConfig.WEIXIN_APP_ID)) {
                mWeChatLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created when the activity is constructed, so the no-argument Handler binds to that thread's
     * looper, and handleMessage runs there.
     */
    private MyHandler mHandler = new MyHandler();

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only QQ_ISBIND is handled; any other message code is ignored.
            switch (msg.what) {
                case QQ_ISBIND:
                    initBindView();
                    showToast(getString(R.string.qq_login_success));
                    break;
            }
        }
    }
}
