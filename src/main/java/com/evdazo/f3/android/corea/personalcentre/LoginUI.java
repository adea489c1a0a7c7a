/*
 * Runs the login screen, which offers phone-and-password login plus optional WeChat, QQ and Weibo
 * authorization. onCreate inflates the layout, fills the fields with the saved phone and password,
 * reads the launch extras, registers a receiver for the WeChat authorization code and reveals
 * whichever third-party buttons are configured. Password login posts through APIClient.
 * Third-party login goes through OathLoginManager, which calls back OnOathLoginStart,
 * OnOathLoginSuccess and OnOathLoginFailure. Both success paths choose the next screen from
 * fromFlag, notLogin and terminalClassName, checked in the same order. writeLogFile appends
 * diagnostic lines to a daily file and is serialized by a static lock.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.evdazo.f3.android.corea.manager.BdPushBindManager;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.OathLoginListern;
import com.evdazo.f3.android.corea.manager.OathLoginManager;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginUI extends UI implements OathLoginListern {

    /**
     * goToLogin stores this value under NOTLOGINFLAG. Any non-empty value there makes a successful
     * login return to the caller or open the terminal class instead of module 14.
     */
    public static final String LOGIN = "login";
    public static final String NOTLOGINFLAG = "notloginfalg";
    public static final String SHOWBACKEXTRA = "showbackextra";
    public static final String TERMINALCLASS_EXTRA = "terminalclass_extra";
    private static boolean canBack = true;
    /**
     * Static, so its value is shared across instances. onCreate resets it to true before initExtra
     * reads SHOWBACKEXTRA. The skip button finishes when it is true and calls exit() when it is
     * false.
     */
    private static boolean isShowBack = true;
    private boolean isCancle = false;
    /**
     * Set only by whether the launching intent has an "isCancle" extra, whatever its value. When
     * true, a successful login goes to exit().
     */
    private boolean fromFlag = false;
    private RelativeLayout mWeChatRl;
    private RelativeLayout mqqRl;
    private RelativeLayout mWeiBoRl;
    private RelativeLayout title_bar_layout;
    private LoadingDialog loadingDialog;
    /**
     * Read from NOTLOGINFLAG. A non-empty value selects the return-to-caller or terminal-class
     * path after login.
     */
    private String notLogin; //未登录时flag
    /**
     * Fully qualified activity class name that is started after login, but only when notLogin is
     * non-empty.
     */
    private String terminalClassName;
    private PreferencesManager manager;
    private EditText nameEdt; //登录用户名
    private EditText psdEdt; //登录密码
    private TextView getPasswordTv; //忘记密码
    private TextView registeTv; //注册
    private ImageView headPhoto; //头像
    private Button loginBtn;
    private Button skipBtn;

    private String nameTxt;
    private String psdTxt;

    private LinearLayout mLoginAuthorizeLl;
    private ImageView qqLoginIv;
    private ImageView weChatLoginIv;
    private ImageView weiBoLoginIv;

    /**
     * The only action WeiXinLoginReceiver is registered for. Senders must also include the
     * "WeChatLogin" and "WeChatCode" extras, or the broadcast is ignored.
     */
    private String  ACTION_NAME = "weixin_oathLogin";
    /**
     * Static monitor that serializes writeLogFile appends across all instances and threads.
     */
    private static Object filelock = "filelock";
    private static String logDir = Constants.TT_ROOT + "log" + File.separator;
    private OathLoginManager oathLoginManager;
    private Oauth2AccessToken mAccessToken;
    /**
     * Kept in a field so onActivityResult can hand the Weibo authorization result back to it. It
     * stays null until sinaLogin runs.
     */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    public static void goLogin(Context context) {
        context.startActivity(new Intent(context, LoginUI.class));
    }

    /**
     * setFlags replaces every flag on the intent rather than adding to them.
     */
    public static void goLoginWihtFlag(Context context, int Flag) {
        Intent i = new Intent(context, LoginUI.class);
        i.setFlags(Flag);
        context.startActivity(i);
    }

    /**
     * Passing false makes the skip button call exit(), which opens the shell's entry module,
     * instead of simply finishing.
     */
    public static void goLoginWihtFlag(Context context, boolean flag) {
        Intent i = new Intent(context, LoginUI.class);
        i.putExtra(SHOWBACKEXTRA, flag);
        context.startActivity(i);

    }

    /**
     * Marks the launch as coming from a screen that needs a login. On success the screen returns
     * RESULT_OK and finishes instead of opening module 14.
     */
    public static void goToLogin(Context context) {
        Intent i = new Intent(context, LoginUI.class);
        i.putExtra(NOTLOGINFLAG, LOGIN);
        context.startActivity(i);
    }

    /**
     * className must name an activity in this app's package. After login it is started through
     * goTerminalClass and this screen finishes.
     */
    public static void goToLoginWithClassName(Context context, String className) {
        Intent i = new Intent(context, LoginUI.class);
        i.putExtra(NOTLOGINFLAG, LOGIN);
        i.putExtra(TERMINALCLASS_EXTRA, className);
        context.startActivity(i);
    }

    /**
     * The View argument is not used; the keyboard is always hidden through nameEdt.
     */
    public void hideSoft(View v) {
        hideSoftKeyBoard(nameEdt);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so the UI base class's onCreate runs against
        // views that are already inflated.
        setContentView(R.layout.framework_usercentre_login_new);

        super.onCreate(savedInstanceState);
        manager = new PreferencesManager(this);

        // Pushed onto the screen stack here and popped again after a successful login.
        screenManager.pushActivity(this);
        oathLoginManager = new OathLoginManager(this, this);

        // Reset first so a false value left by an earlier instance does not survive if reading the
        // extras throws.
        isShowBack = true;
        // initViews must run before the msisdnType block and initOathLogin, because both use the
        // view fields it assigns.
        initViews();
        initExtra();
        registerBoradcastReceiver();
        initbackbtn();
        initHeadPhoto();
        // When Constants.msisdnType equals 10, the keyboard opens at once and the registration
        // link is hidden.
        if (Constants.msisdnType == 10) {
            showSoftKeyBoard();
            registeTv.setVisibility(View.GONE);
        }
        initOathLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call made from onCreate.
        unregisterReceiver(WeiXinLoginReceiver);

    }

    public void goBack(View v) {
        finish();
    }

    private void initbackbtn() {
        if (!isShowBack) {
        }

    }

    private void initExtra() {
        try {
            Intent intIntent = getIntent();
            // The title is set only when "isCancle" is absent. Any exception goes to the log file
            // and leaves the fields at their defaults.
            if (intIntent.hasExtra("isCancle")) {
                this.fromFlag = true;
            } else {
                this.fromFlag = false;
                tbSetBarTitleText(R.string.login);
            }

            notLogin = intIntent.getStringExtra(NOTLOGINFLAG);
            isShowBack = intIntent.getBooleanExtra(SHOWBACKEXTRA, true);
            terminalClassName = intIntent.getStringExtra(TERMINALCLASS_EXTRA);
        } catch (Exception e) {
            writeLogFile("is WeChatLogin catch----->"+e.getMessage());
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden, so every login path
        // can call it without checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Created on first use and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void initHeadPhoto() {
        // The photo URL is looked up by the saved user id. Nothing loads if the URL is empty or
        // the layout has no headPhoto view.
        if (!TextUtils.isEmpty(manager.getUserHeadPhotourl(manager.getUserNewId())) && headPhoto != null) {
            imageLoader.displayImage(manager.getUserHeadPhotourl(manager.getUserNewId()), headPhoto);
        }
    }

    private void initViews() {
        mLoginAuthorizeLl = (LinearLayout) this.findViewById(R.id.login_authorize_ll);
        mWeChatRl = (RelativeLayout) this.findViewById(R.id.login_wechat_rl);
        mqqRl = (RelativeLayout) this.findViewById(R.id.login_qq_rl);
        mWeiBoRl = (RelativeLayout) this.findViewById(R.id.login_weibo_rl);
        qqLoginIv = (ImageView) this.findViewById(R.id.login_qq_iv);
        weChatLoginIv = (ImageView) this.findViewById(R.id.login_wechat_iv);
        weiBoLoginIv = (ImageView) this.findViewById(R.id.login_weibo_iv);
        title_bar_layout = (RelativeLayout) this.findViewById(R.id.title_bar);

        getPasswordTv = (TextView) this.findViewById(R.id.getPassword);
        registeTv = (TextView) this.findViewById(R.id.newUser);
        loginBtn = (Button) this.findViewById(R.id.loginBtn);
        skipBtn = (Button) this.findViewById(R.id.skipBtn);
        nameEdt = (EditText) this.findViewById(R.id.nameEdt);
        psdEdt = (EditText) this.findViewById(R.id.psdEdt);
        headPhoto = (ImageView) this.findViewById(R.id.headPhoto);

        qqLoginIv.setOnClickListener(this);
        weiBoLoginIv.setOnClickListener(this);
        weChatLoginIv.setOnClickListener(this);

        getPasswordTv.setOnClickListener(this);
        registeTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // Prefills the phone and password saved by the last successful password login.
        nameEdt.setText(manager.getUserNewPhone());
        psdEdt.setText(manager.getUserNewPassword());
        skipBtn.setOnClickListener(this);

    }

    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        registerReceiver(WeiXinLoginReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own view ids first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.skipBtn: {
                if (isShowBack) {
                    LogManager.d("UI---LoginUI: this finish");
                    finish();
                } else {
                    LogManager.d("UI---LoginUI: this exit()");
                    exit();
                }
            }
            break;
            case R.id.loginBtn: {
                // Both values are trimmed. The phone is checked with Util.isPhoneNumber before the
                // password, so a password of only spaces trims to empty and is rejected only once
                // the phone passes.
                nameTxt = nameEdt.getText().toString().trim();
                psdTxt = psdEdt.getText().toString().trim();
                if (!Util.isPhoneNumber(nameTxt)) {
                    showMsg("手机号不正确");
                } else if (psdTxt.isEmpty()) {
                    showMsg("密码不正确");
                } else {
                    login();
                }

            }
            break;
            case R.id.getPassword: {
                // Both links open the same ResigerUI screen: mode 2 with the password-recovery
                // title, mode 1 for registration.
                ResigerUI.goRegist(this, "找回密码", 2);
            }
            break;
            case R.id.newUser: {
                ResigerUI.goRegist(this, "注册", 1);
            }
            break;

            case R.id.login_wechat_iv: { //微信登录
                // The WeChat code does not come back through onActivityResult. It arrives as an
                // ACTION_NAME broadcast handled by WeiXinLoginReceiver.
                oathLoginManager.weChatLogin(OathLoginManager.WECHAT_OATH_LOGIN, ClientConfig.WEIXIN_APP_ID);
                break;
            }
            case R.id.login_qq_iv: { //QQ登录
                // The QQ result comes back through onActivityResult with request code 11101.
                oathLoginManager.qqLogin(OathLoginManager.QQ_OATH_LOGIN,ClientConfig.QQ_API_KEY);
                break;
            }
            case R.id.login_weibo_iv: { //新浪微博登录
                sinaLogin();
                break;
            }
        }
    }

    private void initOathLogin() {
        // A provider's entry is shown only when its key is non-empty and its HAVE_ flag is set.
        // The shared container is shown if at least one provider is.
        if(!StringUtil.isNullOrEmpty(ClientConfig.QQ_API_KEY)&&ClientConfig.HAVE_QQ_LOGIN){
            mqqRl.setVisibility(View.VISIBLE);
            mLoginAuthorizeLl.setVisibility(View.VISIBLE);
        }
        if(!StringUtil.isNullOrEmpty(ClientConfig.SINA_WEIBO_KEY)&&ClientConfig.HAVE_SINA_LOGIN){
            mWeiBoRl.setVisibility(View.VISIBLE);
            mLoginAuthorizeLl.setVisibility(View.VISIBLE);
        }
        if(!StringUtil.isNullOrEmpty(ClientConfig.WEIXIN_APP_ID)&&ClientConfig.HAVE_WECHAT_LOGIN){
            mWeChatRl.setVisibility(View.VISIBLE);
            mLoginAuthorizeLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnOathLoginSuccess(String loginType, String value) {
        // Same routing order as the password path: fromFlag first; then notLogin, opening the
        // terminal class or returning RESULT_OK; otherwise module 14.
        if (this.fromFlag) {
            LogManager.d("UI--->oathLogin onSuccess: fromFlag");
            exit();
        } else if (!TextUtils.isEmpty(notLogin)) {

            if (!TextUtils.isEmpty(terminalClassName)) {
                LogManager.d("UI--->oathLogin onSuccess: notLogin terminalClassName");
                goTerminalClass(terminalClassName);

            } else {
                LogManager.d("UI--->oathLogin onSuccess: notLogin else");
                setResult(RESULT_OK);
                finish();
            }

        } else {
            LogManager.d("UI--->oathLogin onSuccess: notLogin goModuleEntre");
            goModuleEntre(this, 14);
        }
        // Runs after every branch above, so this instance leaves the screen stack and the dialog
        // closes in all cases.
        screenManager.popActivity(this);
        dismissLoadingDialog();
    }

    @Override
    public void OnOathLoginFailure(String loginType, String errmessage) {
        // errmessage is not shown; the user sees only the generic failure string.
        showToast(getString(R.string.oathlogin_failure));
        dismissLoadingDialog();
    }

    @Override
    public void OnOathLoginStart() {
        showLoadingDialog();
    }

    //新浪微博登录接口
    private void sinaLogin() {
        // A new AuthInfo and SsoHandler are built on each tap, replacing the previous handler that
        // onActivityResult forwards to.
        mAuthInfo = new AuthInfo(this, ClientConfig.SINA_WEIBO_KEY, ClientConfig.SINA_WEIBO_CALLBACK_URL,"");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        oathLoginManager.sinaLogin(OathLoginManager.SINA_OATH_LOGIN, mSsoHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 11101) { // QQ 登录回调
            Tencent.handleResultData(data, oathLoginManager.loginListener);
        }
    }

    private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {

            String action = intent.getAction();
            writeLogFile("is WeiXinLoginReceiver----->" + action);
            LogManager.d("UI---->WeiXinLoginReceiver action: " + action);
            // The code is used only when the "WeChatLogin" extra is present. removeStickyBroadcast
            // drops the sticky copy so a later registration does not receive the same code again.
            // The code, app id and secret then go to OathLoginManager to finish the exchange.
            if (action.equals(ACTION_NAME)) {
                if (intent.hasExtra("WeChatLogin")) {
                    String code = intent.getStringExtra("WeChatCode");
                    LoginUI.this.removeStickyBroadcast(intent);
                    oathLoginManager.WeChatLoginRequest(code, ClientConfig.WEIXIN_APP_ID, ClientConfig.WEIXIN_APP_SECRET);
                    writeLogFile("is WeChatLogin----->");

                }
            }
        }

    };

    private void exit() {
        Intent intent = new Intent();
        String entranceClass = "";
        // The shell id is converted with StringUtil.convertToInt(shellId, 14) and used as the key
        // into the module map. The module's entry class name is started, and this screen finishes.
        String shellId = ShellController
                .getShellIDByShellConfig(LoginUI.this);
        if (ModuleController.getModule(getApplicationContext()).containsKey(StringUtil.convertToInt(shellId, 14))) {
            TTModule module = (TTModule) ModuleController.getModule(getApplicationContext()).get(StringUtil.convertToInt(shellId, 14));
            entranceClass = module.getModuleEnter();
        }
        intent.setClassName(getApplicationContext(), entranceClass);
        startActivity(intent);
        finish();
    }

    private void login() {
        // Builds the request from fixed client fields ("a", platform 5, ECID), the device IMEI, UA
        // and version code, plus the trimmed phone and password set in onClick.
        final InLogin inLogin = new InLogin();
        inLogin.setClientType("a");
        inLogin.setECID("602727");
        inLogin.setIMEI(Engine.getIMEI(LoginUI.this));
        inLogin.setMsisdn(nameTxt);
        inLogin.setPassword(psdTxt);
        inLogin.setPlatform(5);
        inLogin.setUA(Engine.getUa());
        inLogin.setVersion(Engine.getVersionCode(LoginUI.this));

        // The loading dialog follows the request: it is shown in onStart and dismissed in
        // onFinish, whatever the outcome.
        APIClient.post("app/app_terminal_login!login.action", inLogin, new AsyncHttpResponseHandler() {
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

                try {
                    OutRegister out = JSON.parseObject(content, OutRegister.class);
                    // The server notice is shown whether or not isSuccess is true.
                    showToast(out.getNotice());
                    if (out.isSuccess()) {
                        // Binds the stored push channel and user id to the phone number that just
                        // logged in.
                        BdPushBindManager.bindChannelId(manager.getBaiduPushChannelId(), manager.getBaiduPushUserId(), nameTxt);
                        OutRegister.OutRegistBean bean = out.getBean();
                        // The user id, phone and password are saved, and the screen navigates,
                        // only when a bean is present. A success without a bean leaves the user on
                        // this screen.
                        if (bean != null) {
                            manager.setUserNewId(out.getBean().getUserId());
                            manager.setUserNewPhone(nameTxt);
                            manager.setUserNewPassword(psdTxt);
                            if (fromFlag) {
                                exit();
                            } else if (!TextUtils.isEmpty(notLogin)) {
                                if (!TextUtils.isEmpty(terminalClassName)) {
                                    goTerminalClass(terminalClassName);
                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                goModuleEntre(LoginUI.this, 14);
                            }
                            screenManager.popActivity(LoginUI.this);
                        }
                    }

                } catch (Exception e) {
                    // Parse or navigation errors are logged and reported with the generic
                    // server-failure message.
                    LogManager.logEx(e);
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
     * Sends the phone number, fixed ECID and platform values, and the push channel and user ids as
     * form values. The timeout is 10 * 1000 = 10000 ms. On an exception it logs and returns the
     * empty Response created first.
     */
    protected Response bindBdServer(String channelId) {
        Response response = new Response();
        ContentValues cv = new ContentValues();
        cv.put("LoginMsisdn", nameTxt);
        cv.put("ECECCID", "602727");
        cv.put("Platform", "a");
        cv.put("baidu_channelid", channelId);
        Log.d("motherfuck", "channelId==>" + manager.getBaiduPushChannelId());
        cv.put("baidu_userid", manager.getBaiduPushUserId());
        cv.put("MD5Verify", "602727");
        try {
            response = response.execute(Constants.getCentralInterfaceServer(this)
                    + Constants.PUSH_BAIDU_BINGING, cv, 10 * 1000);
        } catch (Exception e) {
            LogManager.logEx(e);
            LogManager.e(getClass(), e.toString());
        }

        return response;

    }

    protected void goTerminalClass(String terminalClass) {

        Intent i = new Intent();
        // The class name is resolved against this app's package, and finish() means Back does not
        // return to the login screen.
        i.setClassName(LoginUI.this, terminalClass);
        startActivity(i);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Under filelock it builds today's file name, creates the directory and the file, and appends
     * the line with a CRLF ending. It returns silently if the file still does not exist, or once
     * the file reaches 2*1024*1024 = 2097152 bytes. Exceptions are printed, not thrown.
     */
    public static void writeLogFile(String logContent)
    {
        synchronized(filelock)
        {
            try
            {
                String fileName = logDir + LoginUI.getLogFileName(null);

                FileUtils.createDirs(
                        logDir, true);

                File fLog = new File(fileName);
                if (!fLog.exists())
                {
                    fLog.createNewFile();
                }
                if (!fLog.exists())
                {
                    return;
                }

                // The size is checked before writing, so the final file can pass the cap by at
                // most one line.
                if (fLog.length() >= 2*1024*1024) {
                    return;
                }

                FileOutputStream fos = new FileOutputStream(fileName,true);
                fos.write((logContent + "\r\n").getBytes());
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } // ~sync;
    }

    private static String getLogFileName(Date date) {
        // A null date means now. The "yyyy-MM-dd" pattern gives one file per calendar day, such as
        // sys_login<yyyy-MM-dd>.log. A new SimpleDateFormat is created on each call because that
        // class is not thread-safe.
        Date date1 = date;
        if (date1 == null) {
            date1 = new Date(System.currentTimeMillis());
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String logFileName = "sys_login" +  dateFormat.format(date1) + ".log";
        return logFileName;
    }
}
