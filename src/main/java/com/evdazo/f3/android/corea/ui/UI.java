/*
 * Base Activity that the app's screens extend. On create it runs the setTopBarAndAction hook,
 * records the display size and the "module_type" extra, then calls initUIResource, initUIData and
 * a daily sign-in check, in that order. The sign-in check fetches user info and, when the server
 * reports unclaimed points, posts a point update; two static fields shared by every instance
 * prevent overlapping requests and skip the first check. startActivity stamps each outgoing intent
 * with an activity level, and initUIResource reads it back to decide whether the back button shows
 * and how the back key behaves. It also supplies title-bar helpers, toasts, dialogs, loading
 * indicators, receiver registration and dp/px conversion.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.InCheckPassword;
import com.evdazo.f3.android.corea.personalcentre.InGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.InUpdatePoint;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OldUserTipsToSetPassword;
import com.evdazo.f3.android.corea.personalcentre.OutCheckPassword;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUpdatePoint;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec602727.android.R;

import java.util.Calendar;

/**
 * Subclasses customise behaviour through the empty hooks setTopBarAndAction, initUIData and
 * refreshActivity. The class is its own click listener, so any view wired to it that has id
 * btn_exit closes the screen.
 */
public abstract class UI extends Activity implements View.OnClickListener, RefreshActivity {
    /**
     * Intent extra key read by initUIResource: the value 0 marks a first-level screen, and any
     * other value or a missing key marks a pushed screen.
     */
    public static final String ACTIVITYLEVEL = "activity_level";
    /**
     * Static, so it is shared by all screens. It is true while a point-update request is in
     * flight, and it is cleared in that request's onFinish, onSuccess and onFailure callbacks and
     * in the onDestroy of the screen that sent it.
     */
    private static boolean SignIning = false;
    private boolean signInOwner = false;
    /**
     * Static counter that checkLastSignInTime decrements on every onCreate. The check only runs
     * once it is 0 or below, so the first UI created in the process skips the check and every
     * later one runs it.
     */
    private static int SignIningIgnoreCount = 1;
    
    /**
     * Shared preferences wrapper. It is set by initPersonalCentreEntre and created on demand by
     * tryAutoSignIn and singInGetPoint when still null.
     */
    private PreferencesManager manager ;
    /**
     * Reused by changeToUI, goToUI and onOptionsItemSelected, which each overwrite it before
     * starting a screen.
     */
    protected Intent intent = new Intent();
    /**
     * regUIReceiver records whether uiReceiver is currently registered, so unregisterUIReceiver
     * only unregisters once.
     */
    private UIReceiver uiReceiver = null;
    private boolean regUIReceiver = false;
    /**
     * Set by initUIResource from the ACTIVITYLEVEL extra. It decides back-button visibility,
     * back-key handling and how changeToUI launches.
     */
    private boolean isFirstLevel = false;
    /**
     * Filled in onCreate from the "module_type" extra, and stays 0 when that extra is absent.
     */
    protected int moduleType = 0; //判断是从那个模块进来的

    /**
     * Set by initUIResource: HomeUI's bottom bar height for first-level screens, 0 otherwise.
     */
    public int bottomBarHeight = 0;
    
    /**
     * Holds the most recent MessageDesDialog from showMsg; each delayed dismiss in showMsg targets
     * the dialog its own call showed.
     */
    public Dialog dialog;
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * Raw display size in pixels, captured once in onCreate.
     */
    public int screenWidth;
    public int screenHeight;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ScreenManager screenManager = ScreenManager.getScreenManager();
    
    
    public UI() {

    }

        
    /**
     * Posts the fixed ECID, the device IMEI and the stored phone number and user id. The caller's
     * handler receives the reply; initPersonalCentreEntre reads its status to choose the next
     * screen.
     */
    public void hasPassword(PreferencesManager manager,Context context,AsyncHttpResponseHandler handler) {
        InCheckPassword in = new InCheckPassword();
        in.setECID("602727");
        in.setIMEI(Engine.getIMEI(context));  //设备编号
        in.setMsisdn(manager.getUserNewPhone());
        in.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_login!hasPwd.action", in, handler);
    }
    
    /*
     * @see com.evdazo.f3.android.corea.ui.RefreshActivity#refreshActivity()
     * 刷新类的接口，重写此方法可以刷新的相关的数据
     */
    public void refreshActivity() {
    }
    /**
     * Looks up the module whose key StringUtil.convertToInt builds from the shell id and
     * moduleType. It then starts that module's entry activity by class name and finishes this
     * screen.
     */
    protected void goModuleEntre(Context c,int moduleType) {
        Intent intent = new Intent();
        String clzName = "";
        
        // The shell id comes from the shell configuration, so the same moduleType can resolve to
        // different modules under different shells.
        String shellId = ShellController.getShellIDByShellConfig(c);
        if (ModuleController.getModule(getApplicationContext())
                .containsKey(StringUtil.convertToInt(shellId, moduleType))) {
            // The lookup repeats with the same computed key that containsKey just confirmed.
            TTModule module = (TTModule) ModuleController.getModule(
                    getApplicationContext()).get(StringUtil.convertToInt(shellId, moduleType));
            clzName = module.getModuleEnter();
        }
        intent.setClassName(getApplicationContext(), clzName);
        startActivity(intent);
        // Finishing makes the module entry replace this screen rather than stack above it.
        finish();
    }
    
    /**
     * Requests the user's info, showing the top progress bar while the request runs. A successful
     * reply goes to tryAutoSignIn, which either claims points or records today as signed in.
     */
    private void getUserInfo(PreferencesManager manager,final ImageView imageView){
        // The user id is captured before the request, so the sign-in uses the id that was current
        // when the call was made.
        final String userId = manager.getUserNewId();
        //拿用户信息
        InGetUserInfo in = new InGetUserInfo();
        in.setECID("602727");
        in.setMsisdn(manager.getUserNewPhone());
        in.setPlatform(5);
        in.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_user!getUserInfo.action", in, new AsyncHttpResponseHandler() {
            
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
                OutGetUserInfo out;
                // Any parse or access error in the reply is swallowed, so a malformed response
                // leaves the local sign-in day unchanged and the check repeats on the next screen.
                try {
                    out = JSON.parseObject(content, OutGetUserInfo.class);
                    if (out.isSuccess()) {
                        tryAutoSignIn(out, userId);
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network failure only shows a toast; no sign-in state changes.
                showToast(R.string.loading_server_failure);
            }
        });
    }
    
    /**
     * Called last in onCreate. Trace: the first screen sees count 1 and skips, then the count
     * drops to 0. The second screen sees 0, so it checks the server if today is not yet recorded,
     * and the count drops to -1.
     */
    private void checkLastSignInTime(){
        if ((SignIningIgnoreCount <= 0) && (!isTodayHadSignin())){
            LogManager.d("UI","today no sign in, get user info from server..");
            PreferencesManager manager = new PreferencesManager(this);
            getUserInfo(manager,null);
        }
        // The decrement runs whether or not the check ran, so every screen after the first is
        // eligible.
        SignIningIgnoreCount--;
    }
    
    /**
     * Compares only the stored day-of-year number with today's. Stored 45 with today 45 returns
     * true. A missing user id also returns true, so logged-out users never trigger the server
     * check.
     */
    private boolean isTodayHadSignin(){
        LogManager.d("UI","Check is today had signin locally.");
        PreferencesManager manager = new PreferencesManager(this);
        int lastSignInDay = manager.getLastSignInTime();
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return lastSignInDay == curDay || TextUtils.isEmpty(manager.getUserNewId());
    }
    
    /**
     * Claims points only when the server reports a positive sign-point amount and a signIn value
     * other than 1. Otherwise it stores today's day-of-year so the remaining screens skip the
     * server today.
     */
    private void tryAutoSignIn(OutGetUserInfo out, String userId){
        if (out.getBean().getSignPointNum() > 0
                && out.getBean().getSignIn() != 1){
            singInGetPoint(userId, Integer.toString(out.getBean().getSignPointNum()));
        }else{
            int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // The field is null when initPersonalCentreEntre was never called on this screen.
            if (manager == null)
                manager = new PreferencesManager(this);
            manager.setLastSignInTime(curDay);
        }
            
    }
    
    /**
     * Posts a point update for userId with the amount as a string. The static SignIning flag makes
     * a second call return immediately while a request from any screen is still running.
     */
    private void singInGetPoint(String userId, String pointNun){
        LogManager.d("UI", "Sign in get point..");
        if (SignIning){
            LogManager.d("UI", "Sign in get point is already running.");
            return;
        }
        if (manager == null)
            manager = new PreferencesManager(this);
        
        // Set before posting, so a screen created while the request is pending returns at the
        // guard above.
        SignIning = true;
        signInOwner = true;
        
        InUpdatePoint in = new InUpdatePoint();
        in.setECID("602727");
        in.setMsisdn(manager.getUserNewPhone());
        in.setPlatform(5);
        in.setPointNum(pointNun);
        in.setPointType(0);
        in.setUserId(userId);
        LogManager.d("InUpdatePoint--->auto_sign_in:"+in.toString());

        APIClient.post("app/point!updatePoint.action", in,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared in onFinish as well as in onSuccess and onFailure, so the guard
                        // is released whichever callback order the HTTP client uses.
                        SignIning = false;
                        signInOwner = false;
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            OutUpdatePoint out = JSON.parseObject(content,
                                    OutUpdatePoint.class);
                            // On a successful reply it shows the awarded points from the response
                            // in a long toast and records today's day-of-year. A reply without
                            // success changes nothing, so a later screen may try again.
                            if (out.isSuccess()) {
                                LogManager.d("UI", "Sign in get point success.");
                                String format = "恭喜你获得%s积分，明天继续哦！";
                                showToastLengthLong(String.format(format, out.getBean().getPointNum()));
                                // This local manager shadows the field and only writes the sign-in
                                // day.
                                PreferencesManager manager = new PreferencesManager(
                                        UI.this);
                                int curDay = Calendar.getInstance().get(
                                        Calendar.DAY_OF_YEAR);
                                manager.setLastSignInTime(curDay);
                            }
                        } catch (Exception e) {
                            LogManager.d(e.getMessage());
                        }
                        SignIning = false;
                        signInOwner = false;
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Failure releases the guard and only logs, so the next screen's check can
                        // retry.
                        SignIning = false;
                        signInOwner = false;
                        super.onFailure(error, content);
                        LogManager.d("UI", "Sign in get point fail.");
                    }
                });
    }

    /**
     * Shows the head-photo entry when the layout has one, and loads user info if someone is logged
     * in, which may start an auto sign-in. Clicking it opens the personal centre for logged-out
     * users. For logged-in users it first asks the server about the password.
     */
    public void initPersonalCentreEntre(final Context context) {
        // Assigns the shared field, so the sign-in helpers reuse this manager instead of creating
        // their own.
        manager = new PreferencesManager(context);
        entre_personal_centre = (ImageView) findViewById(R.id.headPhoto_entre);
        // Layouts without headPhoto_entre skip all of this, including the user-info request.
        if(entre_personal_centre!=null){
            entre_personal_centre.setVisibility(View.VISIBLE);
            entre_personal_centre.setImageResource(R.drawable.framework_usercentre_main_default_head);
            if(!TextUtils.isEmpty(manager.getUserNewId())){
                getUserInfo(manager,entre_personal_centre);
            }
            entre_personal_centre.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {                
                    if(TextUtils.isEmpty(manager.getUserNewId())){                                
                        CentreUI.goCentreUI(context);
                    }else {
                            hasPassword(manager, context, new AsyncHttpResponseHandler() {
                                
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    try {
                                        OutCheckPassword out =JSON.parseObject(content, OutCheckPassword.class);
                                        // A status of 1 combined with an unset old-user-tips flag
                                        // routes to OldUserTipsToSetPassword; every other parsed
                                        // reply opens the centre. A parse error is only logged, so
                                        // that click does nothing.
                                        if(1==out.getStatus()&&!manager.getOldUserTips()){
                                            OldUserTipsToSetPassword.goTips(context);
                                        }else {
                                            CentreUI.goCentreUI(context);
                                        }
                                    } catch (Exception e) {
                                        LogManager.d("e--->"+e.getMessage());
                                    }
                                }
                                
                                @Override
                                public void onFailure(Throwable error, String content) {
                                    // A network failure still opens the centre, so the click never
                                    // depends on the password check succeeding.
                                    CentreUI.goCentreUI(context);
                                }
                            });                            
                    }
                }
            });           
        }
    }   
    
    /**
     * The head-photo ImageView found by initPersonalCentreEntre; it is null when the layout lacks
     * it.
     */
    private ImageView entre_personal_centre;  
    /**
     * Cached top_progressbar view shared by showLoading and hideLoading.
     */
    View loadingView;
    PopupWindow popupView;
    
    ViewGroup rootView;

    /**
     * The order matters. setTopBarAndAction runs first, the display size and moduleType follow,
     * then initUIResource and initUIData, and the sign-in check runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before initUIResource, so an override sees isFirstLevel
        // still false and no content view yet.
        setTopBarAndAction();//最顶层设置；


        super.onCreate(savedInstanceState);
        
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        // Pixel size of the default display at creation time; it is not updated on rotation.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        LogManager.d("UI--->" + this.getClass().getSimpleName());
        // The key is "module_type"; with no extra the value defaults to 0.
        moduleType = this.getIntent().getIntExtra("module_type", 0);
        // initUIResource runs before initUIData, so subclass data loading can rely on isFirstLevel
        // and the title bar already being configured.
        initUIResource();
        initUIData();
        // Placed after subclass initialisation, so a network check never runs before the screen's
        // own setup.
        checkLastSignInTime();
    }

    /**
     * Returns true when a user id is stored. Otherwise it opens the login screen and returns
     * false, so callers should stop their action on false.
     */
    public boolean isLogin(Context context) {
        PreferencesManager manager = new PreferencesManager(context);
        boolean flag = true;
        if (TextUtils.isEmpty(manager.getUserNewId())) {
            LoginUI.goToLogin(context);
            flag = false;
        }
        return flag;
    }
    /**
     * Only the listed module types require login; every other type returns true without reading
     * preferences. clzName is handed to the login screen together with the request.
     */
    public boolean isLogin(Context context,int moduleType,String clzName){
        boolean flag = true;
        if(moduleType == 22||
                moduleType == 2 ||
                moduleType == 8 ||
                moduleType == 4 ||
                moduleType == 6){
            //需要登录的模块
            PreferencesManager manager = new PreferencesManager(context);
            if (TextUtils.isEmpty(manager.getUserNewId())) {
                LoginUI.goToLoginWithClassName(context,clzName);
                flag = false;
            }
        }
        return flag;
    }
    /**
     * Inflates framework_baselayout and adds the given layout into its framework_body container at
     * match_parent width and height. The result becomes the content view through
     * super.setContentView, so a subclass override of setContentView is bypassed.
     */
    public void setFrameContentView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.framework_baselayout, null);
        LinearLayout containLL = (LinearLayout) mView.findViewById(R.id.framework_body);
        View contenView = inflater.inflate(resId, null);
        containLL.addView(contenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(mView);
    }

    /**
     * Every launch from a UI goes through this override. An intent without extras gets
     * ACTIVITYLEVEL 2, so the started screen's initUIResource treats it as a pushed screen with a
     * back button.
     */
    @Override
    public void startActivity(Intent intent) {
        Bundle b = intent.getExtras();
        if (b == null) {
            b = new Bundle();
            b.putInt(ACTIVITYLEVEL, 2);
            intent.putExtras(b);
        } else {
            if (!b.containsKey(ACTIVITYLEVEL)) {
                b.putInt(ACTIVITYLEVEL, 2);
            }
        }
        super.startActivity(intent);
    }

    /**
     * 方法名称 changeToUI 方法描述 修改原来的activity <br>
     * <br>
     * 
     * @param clz
     */
    protected void changeToUI(Class<?> clz) {
        // Reuses the intent that started this screen, so its extras carry over to the new screen;
        // a null intent is replaced with an empty one.
        this.intent = this.getIntent();
        if (this.intent == null) {
            this.intent = new Intent();
        }

        // setFlags replaces any flags already on the reused intent with CLEAR_TOP alone.
        this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.intent.setClass(this.getApplicationContext(), clz);

        // First-level screens pass level 0 and delegate to Engine.startTopActivity without
        // finishing. Other screens start the target and finish themselves, so it replaces them.
        if (isFirstLevel) {
            this.intent.putExtra(ACTIVITYLEVEL, 0);
            Engine.startTopActivity(clz, this.intent);
        } else {
            this.startActivity(this.intent);
            this.finish();
        }
    }
    /**
     * Like changeToUI, it forwards this screen's own intent and extras, but it does not finish
     * this screen.
     */
    protected void goToUI(Class<?> clz) {
        this.intent = this.getIntent();
        this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.intent.setClass(this.getApplicationContext(), clz);
        this.startActivity(this.intent);
    }
    
    /**
     * The caller's intent keeps its extras; its flags are replaced by CLEAR_TOP.
     */
    protected void goToUI(Class<?> clz,Intent intent){
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this.getApplicationContext(), clz);
        this.startActivity(intent);
    }
    
    /**
     * The given flag value replaces every existing flag on the intent instead of being added to
     * them.
     */
    protected void goToUI(Class<?> clz,Intent intent,int flag){
        intent.setFlags(flag);
        intent.setClass(this.getApplicationContext(), clz);
        this.startActivity(intent);
    }
    
    public boolean isFirstLevel() {
        return isFirstLevel;
    }



    /**
     * Builds a button background: pressed, focused and selected use the print drawable, and
     * enabled uses nomorl. States match in the order they were added, so a pressed enabled button
     * hits the first entry and shows print.
     */
    public StateListDrawable getSelector(int nomorl, int print) {
        StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(print));
        bg.addState(new int[] { android.R.attr.state_focused }, getResources().getDrawable(print));
        bg.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(print));
        // A disabled, unpressed view matches none of these entries, so it gets no drawable from
        // this selector.
        bg.addState(new int[] { android.R.attr.state_enabled }, getResources().getDrawable(nomorl));

        return bg;
    }


    /**
     * Uses the application context, so the toast does not depend on this activity's window staying
     * alive.
     */
    public void showToast(String str) {
        Toast.makeText(this.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }
    public void showToastLengthLong(String str) {
        Toast.makeText(this.getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }
    public void showToast(int resId) {
        String str = getResources().getString(resId);
        showToast(str);
    }

    /**
     * Null or empty text is ignored. Otherwise it shows a MessageDesDialog that closes itself
     * after 2000 ms, and falls back to a short toast if building or showing the dialog throws.
     */
    public void showMsg(String str) {
        if (str == null || "".equals(str)) {
            return;
        }

        try {
            dialog = new MessageDesDialog(this, str);
            dialog.show();
            final Dialog shownDialog = dialog;
            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {  
                public void run() {  
                    // It dismisses the dialog this call showed, even if another showMsg replaced
                    // the field within the 2000 ms.
                    if (shownDialog != null && shownDialog.isShowing()) {
                        shownDialog.dismiss();
                    }
                }  
            }, 2000);  
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }
    }
    
    /*
     * 关闭遮罩层Loading
     */
    protected void dismissLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    /*
     * 显示遮罩层Loading
     */
    protected void showLoadingDialog(){
        // Created once with the LoadingDialog style. Repeated calls while it is showing do
        // nothing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    
    /**
     * Looks up top_progressbar on first use and caches it. If the layout lacks it, the call does
     * nothing and the lookup repeats next time.
     */
    public void showLoading() {
        try {
            if (loadingView == null) {
                loadingView = this.findViewById(R.id.top_progressbar);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks upward from the view's parent through each parent until one has no parent, and returns
     * that ancestor. A null view returns null.
     */
    public ViewGroup getRootView(View view){
    	ViewGroup rootView = null;
    	if (view!=null) {
			rootView = (ViewGroup) view.getParent();
			while ((rootView.getParent())!=null) {
				rootView = (ViewGroup) rootView.getParent();
			}
		}
    	return rootView;
    }
    
    public void hideLoading() {
        try {
            if (loadingView == null) {
                loadingView = this.findViewById(R.id.top_progressbar);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==========================================以下为控件的初始化=========================================

    /**
     * 方法名称 tbSetBarTitleText 方法描述 设置ActionBar上的标题 返回结果 void 参数 @param resId
     */
    public boolean tbSetBarTitleText(int resId) {
        // Resolves the string resource, then applies the same rules as the String overload.
        String title = getString(resId);
        return tbSetBarTitleText(title);
    }
    /**
     * Hides the logo image when present and sets the title text. It returns false when the layout
     * has no content_tv_title, so callers can detect a missing title bar.
     */
    public boolean tbSetBarTitleText(String titleText){
        // 先将LOGO LAYOUT 隐藏； 
        View img = findViewById(R.id.content_title_img);
        if(img!=null)img.setVisibility(View.GONE);
        
        TextView tv = (TextView)findViewById( R.id.content_tv_title);
        if (tv != null) {
            tv.setText(titleText);
            return true;
        } else {
            return false;
        }     
    }

    

    /**
     * 方法名称 tbGetButtonLeft 方法描述 得到左按钮 <br>
     * 返回结果 View 参数
     */
    public View tbGetButtonLeft() {
        // btn_exit serves as the left, back-style button throughout this class.
        View view = findViewById(R.id.btn_exit);
        return view;
    }

    /**
     * Empty hook called at the very start of onCreate.
     */
    public void setTopBarAndAction() {
    }

    /**
     * 方法名称 tbShowButtonLeft 方法描述 显示 隐藏左按钮 <br>
     * 返回结果 void 参数 @param bSetHide
     */
    public void tbShowButtonLeft(boolean bSetHide) {
        // true shows the button; false makes it INVISIBLE, so it still keeps its space in the bar.
        View bt = tbGetButtonLeft();
        if (bt != null) {
            if (!bSetHide) {
                bt.setVisibility(View.INVISIBLE);
            } else {

                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 方法名称 tbShowButtonRight 方法描述 显示 隐藏右按钮 <br>
     */
    public void tbShowButtonRight(boolean bShowHide) {
        // tbGetButtonRight itself makes the button visible first, so false briefly shows it and
        // then hides it again.
        Button bt = tbGetButtonRight();
        if (bt != null) {
            if (!bShowHide) {
                bt.setVisibility(View.INVISIBLE);
            } else {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 方法名称 tbSetButtonRightBackground 方法描述 去除默认的Button的背景色 <br>
     */
    public void tbSetButtonRightBackground(Button bt) {
        // Passing null removes the background entirely.
        bt.setBackgroundDrawable(null);
    }

    /**
     * 方法名称 tbGetButtonRight 方法描述 得到后右按钮 <br>
     * 返回结果 View 参数
     */
    public Button tbGetButtonRight() {
        // Every call to this getter also makes the button visible, including calls from the
        // setters below.
        findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
        return (Button)findViewById(R.id.btn_top_right);
    }

    /**
     * 方法名称 tbSetButtonRightText 方法描述 设置右按钮上的提示文字 返回结果 void 参数 @param str
     */
    public void tbSetButtonRightText(String str) {
        Button btnRight = tbGetButtonRight();
        btnRight.setVisibility(View.VISIBLE);
        // Text longer than 3 characters switches the button to wrap_content width with a height
        // from top_button_right_height. For example "Settings" widens the button, while "OK" keeps
        // the layout's width.
        if (str.length() > 3) {
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
            par.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            par.height = (int) getResources().getDimension(R.dimen.top_button_right_height);
            btnRight.setLayoutParams(par);
        }
        this.tbGetButtonRight().setText(str);
    }

    /**
     * 方法名称 tbSetButtonRightImg 方法描述 设置右按钮的背景图片 <br>
     * 返回结果 void 参数 @param norResourceId 参数 @param preResourceId
     */
    public void tbSetButtonRightImg(int norResourceId, int preResourceId) {
        Button btnRight = tbGetButtonRight();
        btnRight.setVisibility(View.VISIBLE);
        // A resource id below 1 selects the default menu drawables, and preResourceId is ignored
        // in that case.
        if (norResourceId < 1) { // 设置默认参数
            btnRight.setBackgroundDrawable(getSelector(R.drawable.framework_ic_menu_n, R.drawable.framework_ic_menu_p));
        } else {
            btnRight.setBackgroundDrawable(getSelector(norResourceId, preResourceId));
        }
        // Wrap_content in both directions lets the button take its size from the background image
        // rather than a fixed layout size.
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
        par.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        par.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(par);
        // The text is cleared so only the image shows.
        btnRight.setText("");
    }

    /**
     * 方法名称 initUIResource 返回结果 void 参数
     */
    public void initUIResource() {
        // Works out the activity level, then configures the title bar only if the layout has
        // title_bar. Any exception is printed and swallowed, so a missing view never stops
        // onCreate.
        try {
            Bundle b=null;
            if (this.getIntent() == null) {
                b = null;
            } else {
                b = this.getIntent().getExtras();
            }

            // Extras {activity_level: 0} give true, while {activity_level: 2} or no extras give
            // false.
            if (b != null && b.containsKey(ACTIVITYLEVEL)) {
                if (b.getInt(ACTIVITYLEVEL) == 0) {
                    isFirstLevel = true;
                } else {
                    isFirstLevel = false;
                }
            } else {
                isFirstLevel = false;
            }
            
            View vRoot = findViewById(R.id.title_bar);
            // 初始化
            if (vRoot != null) {
                if (isFirstLevel) {
                    if (findViewById(R.id.btn_exit) != null) {
                        findViewById(R.id.btn_exit).setVisibility(View.GONE);
                    }

                    // 在一级界面 底部Bar有可能需要 添加的按钮；
                    bottomBarHeight = HomeUI.getBottomeBarHeight();
                } else {
                    bottomBarHeight = 0;
                    // 设置 头部的返回
                    vRoot.setVisibility(View.VISIBLE);
                    View btnBack = vRoot.findViewById(R.id.btn_exit);
                    if (btnBack != null) {
                        btnBack.setOnClickListener(backClick);
                    }
                    
                    // A "title" extra replaces the logo with that text on pushed screens;
                    // first-level screens ignore it.
                    if(b != null && b.containsKey("title")){
                        findViewById(R.id.content_title_img).setVisibility(View.GONE);
                        TextView tvTitle =(TextView) findViewById(R.id.content_tv_title) ;
                        tvTitle.setText(b.getString("title"));
                    }
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Empty hook called after initUIResource in onCreate.
     */
    public void initUIData() {
    }

    /**
     * Unregisters any receiver registered through registerUIReceiver, so a destroyed screen does
     * not keep receiving broadcasts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUIReceiver();
        // Only the screen that sent the pending point request clears the shared flag here, so a
        // later screen can start a new one.
        if (signInOwner) {
            SignIning = false;
        }
    }

    /**
     * Broadcasts matching the filter are forwarded to the handler through UIReceiver. The flag is
     * set before registering, and each call replaces the stored receiver.
     */
    protected void registerUIReceiver(Handler handler, IntentFilter filter) {
        this.regUIReceiver = true;
        uiReceiver = new UIReceiver(handler);
        this.registerReceiver(uiReceiver, filter);
    }

    protected void unregisterUIReceiver() {
        try {
            // The flag check prevents a second unregister after onDestroy; any error is logged
            // rather than thrown.
            if (uiReceiver != null && this.regUIReceiver) {
                this.unregisterReceiver(uiReceiver);
                this.regUIReceiver = false;
            }

        } catch (Exception e) {
            LogManager.logEx(e);
            e.printStackTrace();
        }
    }

    /**
     * Attached to btn_exit by initUIResource on pushed screens.
     */
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_exit:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isFirstLevel) {
                Engine.getInstance().getActivityManager().goBack();
            } else {
                this.finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    /**
     * Returns an indeterminate ProgressDialog without showing it; the caller decides when to show
     * and dismiss it.
     */
    protected ProgressDialog onCreateDialogByResId(int resId,boolean cancelAble) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getText(resId));
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelAble);
        return dialog;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 2:
            intent = new Intent();
            intent.setClass(this, SettingAboutUI.class);
            startActivity(intent);
            break;
        case 3:
            showExitPannelTips();
        default:
            break;
        }
        return true;
    }
    
    /**
     * The only button finishes this screen, so the dialog is for errors the screen cannot recover
     * from.
     */
    protected void showNetErrorDialog(String tips){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setTitle("提示")
                .setMessage(tips)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).create();

        dialog.show();
    }
    
    protected void showNetErrorDialog(int id){
        showNetErrorDialog(getString(id));
    }

    /**
     * Confirming finishes only this activity; cancelling just closes the dialog.
     */
    protected void showExitPannelTips() {
        AlertDialog dialog = new AlertDialog.Builder(this).
                setIcon(R.drawable.icon).
                setTitle("提示").
                setMessage("确定退出？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UI.this.finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        dialog.show();
    }
    
    /** 
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素) 
     */  
    public int dip2px(int dip) {  
        // If reading the density throws, the input comes back unchanged as the result.
        int px = dip;
        try {
            final float scale = getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 5 dp gives
            // 0.5 + 7.5 = 8 px.
            px = (int) (0.5 + scale * dip);
        } catch (Exception e) {
        }
        return px;  
    }  
      
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public int px2dip(int px) {  
        // The 0.5 takes the sign of px, so rounding goes away from zero. At density 2, 3 px gives
        // 0.5 + 1.5 = 2, and -3 px gives -0.5 - 1.5 = -2.
        final float scale = getResources().getDisplayMetrics().density;  
        return (int)((px >= 0 ? 1 : -1) * 0.5f + px / scale);  
    }  
    
    /**
     * A message dialog in the MsgDialog style used by showMsg. Its text is applied when the dialog
     * is created, not in the constructor.
     */
    class MessageDesDialog extends Dialog {
        Context context;
        String msg = "";

        public MessageDesDialog(Context context,String msg) {
            super(context, R.style.MsgDialog);
            this.context = context;
            this.msg = msg;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The layout and text are set in onCreate, which runs on the first show(), so the
            // TextView exists only from then on.
            setContentView(R.layout.framework_message);
            if (!StringUtil.isNullOrEmpty(msg)) {
                TextView tvMsg = (TextView) findViewById(R.id.framework_message_tv);
                tvMsg.setText(msg);
            }
        }

        @Override
        public String toString() {
            // Returns a fixed label regardless of the message.
            return "EditTitDesDialog";
        }
    }
    
    /** 
     * 广播接收者
     *
     */
    public class UIReceiver extends BroadcastReceiver{

        /**
         * The handler receives one Message per broadcast, on the thread the handler belongs to.
         */
        private Handler handler;

        public UIReceiver(Handler handler){
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // When extras exist they become the message data. Otherwise an empty obtained message
            // is sent. In both branches what stays 0, so the handler can tell broadcasts apart
            // only by their data.
            Message msg = new Message();
            if(intent.getExtras() != null){
                msg.setData(intent.getExtras());
                handler.sendMessage(msg);
            }else{
                handler.sendMessage(handler.obtainMessage());
            }
        }

    }  
    public String getHtmlLocalPath()
    {
      String url = "content://com.android.htmlfileprovider";
      if (Build.VERSION.SDK_INT >= 7) {
    	url = "file://";
      }
      return url;  
    }   
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        sendBroadcast(new Intent("com.evdazo.tt.ec602727.BROADCAST_CREATED_ACTIVITY"));
        super.onPostCreate(savedInstanceState);
    }
    /**
     * The cover id comes from the shell config; a non-numeric value falls back to 0 and the method
     * returns false.
     */
    public boolean showCover(){
        String coverIdStr = ShellController.getCoverIDByShellConfig(getApplicationContext());
        int coverId = 0;
        try{
            coverId = Integer.parseInt(coverIdStr);
        }catch(Exception e){
        }
        // The cover screen is started only if a module with that id exists.
        if (coverId != 0 && ModuleController
                .getModule(getApplicationContext()).containsKey(coverId)) {
            try{
                Intent intent = new Intent();
                intent.setClassName(
                        getApplicationContext(),
                        ((TTModule) ModuleController.getModule(
                                getApplicationContext()).get(coverId))
                                .getModuleEnter());
                // Started for a result with request code 1, and the method returns true. A launch
                // error is printed and the method returns false.
                startActivityForResult(intent, 1);
                return true;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Hides the keyboard using the window token of the given field, so the field should be
     * attached to a window.
     */
    public void hideSoftKeyBoard(EditText edit) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
    /**
     * After 500 ms on the calling thread's Looper it toggles the soft input with SHOW_FORCED.
     * Being a toggle, it hides a keyboard that is already showing.
     */
    public void showSoftKeyBoard() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) UI.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }
}
