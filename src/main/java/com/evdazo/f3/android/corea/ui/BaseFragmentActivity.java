/*
 * Base class for the app's fragment activities. It reads the launching intent to decide whether
 * the screen is first level, records the screen size and wires the title bar's back button and
 * title. All fragment changes go through one shared pending FragmentTransaction: an ensure method
 * begins it with fade, slide or no animation, and replace or pop work is queued on it.
 * commitTransactions then commits it and clears it. For a stored user it fetches user info,
 * auto-signs in for points at most once per day, and routes avatar taps to the personal centre.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec602727.android.R;

import java.util.Calendar;

/** 
 * 所有Activity的父类，规定Activity的生命周期及其基本操作
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Must be set through initFragmentManager before any ensure method runs, because each of them
     * calls beginTransaction on it.
     */
    public FragmentManager mFragmentManager;
    /**
     * The pending transaction shared by the fragment helpers; null means none is open, and
     * commitTransactions resets it to null after committing it or when it is empty.
     */
    public FragmentTransaction fragmentTransaction;
    //	保存屏幕宽度（像素）
	public int screenWidth;
	//	保存屏幕高度（像素）
	public int screenHeight;
	//底部bar的高度，第二层界面高度 = 屏幕高度 - 底部bar的高度
	public int bottomBarHeight = 0;
	//是否为第一层界面
	private boolean isFirstLevel = false;//默认不是第一层
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads the level flag, the screen size and the title bar from the intent and the current
        // layout as part of creation.
        initUIResource();
    }
    
    public void initFragmentManager()
    {
    	mFragmentManager = getSupportFragmentManager();
    }
    
    /**
	 * 检查FragmentTransaction，若为空就new一个（fade）
	 * @return FragmentTransaction
	 */
	public FragmentTransaction ensureTransactionFade(){
		// An already open transaction is reused, so whichever ensure call ran first decides the
		// animation and back-stack behaviour; the fade applies only to a newly begun one.
		if(fragmentTransaction == null) {
			fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return fragmentTransaction;
	}
    
    /**
	 * 隐藏frag
	 */
	protected void hideFragment(Fragment f){
		// Hiding is only queued on the shared transaction; nothing changes on screen until
		// commitTransactions runs.
		if(f != null && !f.isDetached()) {
			ensureTransactionFade();
			fragmentTransaction.hide(f);
		}
	}
	
	public void exitCurrentFragment()
	{
		// The fade transaction begun here holds no operations of its own, so commitTransactions
		// below discards it unless earlier queued work, such as a hide, is still pending.
		ensureTransactionFade();
		mFragmentManager.popBackStack(); 
		commitTransactions();
	}
	
	/**
     * 无动画，setFragment
     * {@link #setFragment}
     * @param frag
     * @param fragment
     */
    public void setFragmentNoAnimation(int frag, Fragment fragment){
    	// Begins a back-stacked transaction without custom animations, unless one is already open.
    	ensureTransactionWithNoAnimation();
    	replaceFragment(frag, fragment);
    }
	
	/**
     * 设置Fragment.
     * @param frag
     * @param fragment
     */
    public void setFragment(int frag, Fragment fragment){
    	ensureTransaction();
    	replaceFragment(frag, fragment);
    }
    
    /**
     * 替换Fragment并提交
     * @param frag
     * @param fragment
     */
    public void replaceFragment(int frag, Fragment fragment){
    	// Needs an ensure method to have opened fragmentTransaction first; on a null field this
    	// line throws NullPointerException.
    	fragmentTransaction.replace(frag, fragment);
    	commitTransactions();
    }
    
    /**
	 * commit
	 */
	public void commitTransactions() {
		// An empty transaction is dropped instead of committed, so the next ensure call begins a
		// fresh one with its own animation.
		if(fragmentTransaction != null && fragmentTransaction.isEmpty()){
			fragmentTransaction = null;	//空的不留给下一次setFragment
		}
		// While the activity is finishing nothing is committed, and a non-empty transaction stays
		// in the field.
		if(isFinishing() || fragmentTransaction == null){
			return;
		}
		// commitAllowingStateLoss lets the commit run even after the state has been saved, at the
		// cost that the change may not be restored.
		fragmentTransaction.commitAllowingStateLoss();
		fragmentTransaction = null;
	}
	
	/**
	 * 返回Activity.
	 */
	public void popBack(){
		// The slide transaction begun here has only its back-stack flag and no operations, so it
		// counts as empty and is discarded unless earlier work was queued.
		ensureTransaction();
		mFragmentManager.popBackStack();
		commitTransactions();
	}
    
    /**
	 * 检查FragmentTransaction，若为空就new一个（no animation）
	 * @return FragmentTransaction
	 */
	private FragmentTransaction ensureTransactionWithNoAnimation(){
		if(fragmentTransaction == null) {
			fragmentTransaction = mFragmentManager.beginTransaction();
			// addToBackStack(null) lets popBackStack or the back key undo the replace that
			// follows.
			fragmentTransaction.addToBackStack(null);
		}
		return fragmentTransaction;
	}

	/**
	 * 检查FragmentTransaction，若为空就new一个（滑动动画）
	 * @return FragmentTransaction
	 */
	public FragmentTransaction ensureTransaction(){
		if(fragmentTransaction == null) {
			fragmentTransaction = mFragmentManager.beginTransaction();
			// Custom animations apply only to operations added after they are set, so they are set
			// as soon as the transaction begins, before replace.
			setFragmentAnimation();
			fragmentTransaction.addToBackStack(null);
		}
		return fragmentTransaction;
	}
	
	/**
	 * 设置Fragment的动画（滑动）
	 * @return FragmentTransaction
	 */
	private FragmentTransaction setFragmentAnimation(){
		// The first pair animates the forward replace (enter, exit); the second pair is used when
		// this entry is popped from the back stack.
		return fragmentTransaction.setCustomAnimations(
				R.anim.trans_right_to_center, R.anim.trans_center_to_left,
				R.anim.trans_left_to_right, R.anim.trans_center_to_right);
	}
	
	/**检查是否登录
	 * @param context
	 * @param moudleId
	 * @param className
	 * @return
	 */
	public boolean isLogin(Context context, int moudleId, String className){
		boolean bln = true;
		// Only module ids 22, 2, 8, 4 and 6 require login; any other id returns true without
		// reading preferences.
		if(moudleId == 22||moudleId == 2||moudleId == 8||moudleId == 4||moudleId == 6){
			PreferencesManager manager = new PreferencesManager(context);
			if(TextUtils.isEmpty(manager.getUserNewId())){
				// The login screen receives className; the method then returns false.
				LoginUI.goToLoginWithClassName(context, className);
				bln = false;
			}
		}
		return bln;
	}
	/**
	 * Set only by initPersonalCentreEntre; tryAutoSignIn and singInGetPoint read it, so they
	 * depend on that method having run first.
	 */
	private PreferencesManager manager;
	/**
	 * Posts the stored user id and phone to the user-info endpoint, showing the top loading bar
	 * while the request runs; on a successful reply it passes the parsed result to tryAutoSignIn.
	 */
	private void getUserInfo(final PreferencesManager manager,final ImageView imageView) {
		// The id is captured when the request is built, so the sign-in uses the id that was
		// current at send time.
		final String userId = manager.getUserNewId();
		InGetUserInfo inGetUserInfo = new InGetUserInfo();
		inGetUserInfo.setECID("602727");
		inGetUserInfo.setMsisdn(manager.getUserNewPhone());
		inGetUserInfo.setPlatform(5);
		inGetUserInfo.setUserId(manager.getUserNewId());
		String url = "app/app_terminal_user!getUserInfo.action";
		APIClient.post(url, inGetUserInfo, new AsyncHttpResponseHandler() {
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
			public void onSuccess(String outGetUserInfoStr) {
				super.onSuccess(outGetUserInfoStr);
				try {
					OutGetUserInfo outGetUserInfo = (OutGetUserInfo) JSON.parseObject(outGetUserInfoStr, OutGetUserInfo.class);
					// A reply that fails to parse ends in the empty catch below, and an
					// unsuccessful one does nothing, so the sign-in day is left unchanged.
					if (outGetUserInfo.isSuccess()) {
						tryAutoSignIn(outGetUserInfo, userId);
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				 super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Fetches user info, which may lead to an auto sign-in, only when a user is stored and the
	 * saved sign-in day differs from today; only DAY_OF_YEAR is compared, without the year.
	 */
	private void checkLastSignInTime(){
		PreferencesManager preferencesManager=new PreferencesManager(this);
		int lastSignInDay=preferencesManager.getLastSignInTime();
		int curDay=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (lastSignInDay!=curDay) {
			if(!TextUtils.isEmpty(preferencesManager.getUserNewId()))
				getUserInfo(preferencesManager, null);
		}
	}
	
	private void tryAutoSignIn(OutGetUserInfo userInfo,String userId){
		// 登录状态,按签到开关，自动签到
		if (userInfo.getBean().getSignPointNum() > 0 && userInfo.getBean().getSignIn() != 1) { // 开启了签到功能，并且还没有签到
			singInGetPoint(userId, Integer.toString(userInfo.getBean().getSignPointNum()));
		}else{
			int curDay=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			manager.setLastSignInTime(curDay);
		}
	}
	
	/**
	 * Static, so the guard is shared by every instance of these activities and a second sign-in is
	 * not sent while one is in flight.
	 */
	private static boolean SignIning = false;
	private void singInGetPoint(String userId, String pointNun) {
		if(!SignIning){
			SignIning = true;
			InUpdatePoint inUpdatePoint = new InUpdatePoint();
			inUpdatePoint.setECID("602727");
			inUpdatePoint.setMsisdn(manager.getUserNewPhone());
			inUpdatePoint.setPlatform(5);
			inUpdatePoint.setPointNum(pointNun);
			inUpdatePoint.setPointType(0);
			inUpdatePoint.setUserId(userId);
			LogManager.d("InUpdatePoint--->auto_sign_in:"+inUpdatePoint.toString());
			String url = "app/point!updatePoint.action";
			APIClient.post(url, inUpdatePoint, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					 super.onStart();
					 showLoading();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Cleared when the request finishes, so the guard lifts whatever the outcome.
					SignIning = false;
					hideLoading();
				}
				@Override
				public void onSuccess(int statusCode,String outUpdatePointStr) {
					super.onSuccess(statusCode,outUpdatePointStr);
					try {
						OutUpdatePoint outUpdatePoint = JSON.parseObject(outUpdatePointStr, OutUpdatePoint.class);
						if (outUpdatePoint.isSuccess()) {
							// Only a successful reply records today as the last sign-in day;
							// otherwise the old day stays, so a later check tries again.
							showShortToast("恭喜你获得"+outUpdatePoint.getBean().getPointNum()+"积分，明天继续哦！");
							// 成功的签到
							PreferencesManager preferencesManager=new PreferencesManager(BaseFragmentActivity.this);
							int curDay=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
							preferencesManager.setLastSignInTime(curDay);
						}
					} catch (Exception e) {
						LogManager.d(e.getMessage());
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					 super.onFailure(error, content);
				}
			});
		}
	}
	public void initPersonalCentreEntre(final Context context){
		// Fills the field that the sign-in methods later use for the phone number and the day
		// record.
		manager = new PreferencesManager(context);
		entre_personal_centre = (ImageView) findViewById(R.id.headPhoto_entre);
		if(entre_personal_centre!=null){
			entre_personal_centre.setVisibility(View.VISIBLE);
			
			// The default head is shown first; for a stored user id the user-info request follows,
			// which may auto-sign-in.
			entre_personal_centre.setImageResource(R.drawable.framework_usercentre_main_default_head);
			// 未登录状态，显示默认头像
			if (!TextUtils.isEmpty(manager.getUserNewId())) {// 登录状态，显示登录用户默认头像
				getUserInfo(manager,entre_personal_centre);
			}
			entre_personal_centre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With no user id the personal centre opens straight away; otherwise the
					// server is first asked whether the account has a password.
					if (TextUtils.isEmpty(manager.getUserNewId())) {
						CentreUI.goCentreUI(context);
					} else {
						hasPassword(manager, context, new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                try {
                                    OutCheckPassword outCheckPassword = JSON.parseObject(content, OutCheckPassword.class);
                                    // Status 1 shows the set-password tips only once, marked by
                                    // setOldUserTips(true), so later taps go to the centre; a
                                    // parse error opens nothing.
                                    if (1 == outCheckPassword.getStatus() && !manager.getOldUserTips()) {
                                        OldUserTipsToSetPassword.goTips(context);
                                        manager.setOldUserTips(true);
                                    } else {
                                        CentreUI.goCentreUI(context);
                                    }
                                } catch (Exception e) {
                                    LogManager.d("e--->" + e.getMessage());
                                }
							}
                            @Override
                            public void onFailure(Throwable error, String content) {
                                // A failed password check still opens the personal centre.
                                CentreUI.goCentreUI(context);
                            }
                        });
					}
				}
			});
		}
	}
	/**
	 * Only builds and posts the request; the caller's handler decides what to do with the reply.
	 */
	public void hasPassword(PreferencesManager manager,Context context,AsyncHttpResponseHandler asyncHttpResponseHandler){
		InCheckPassword inCheckPassword = new InCheckPassword();
        inCheckPassword.setECID("602727");
        inCheckPassword.setIMEI(Engine.getIMEI(context));
        inCheckPassword.setMsisdn(manager.getUserNewPhone());
        inCheckPassword.setUserId(manager.getUserNewId());
        String url = "app/app_terminal_login!hasPwd.action";
        APIClient.post(url, inCheckPassword, asyncHttpResponseHandler);
	}
	
	private ImageView entre_personal_centre;
	/**
	 * 是否登录
	 * @param context
	 * @return
	 */
	public boolean isLogin(Context context){
		boolean bln = true;
		PreferencesManager manager = new PreferencesManager(context);
		// Unlike the three-argument isLogin, this requires login for every caller and opens the
		// login screen without a class name.
		if(TextUtils.isEmpty(manager.getUserNewId())){
			LoginUI.goToLogin(context);
			bln = false;
		}
		return bln;
	}
    
    /**
	 * 初始化资源
	 */
	public void initUIResource()
	{
		// Only an explicit activity_level of 0 marks a first-level screen; a missing intent,
		// missing extras, missing key or any other value means second level.
		Bundle bundle = (getIntent() == null ? null : getIntent().getExtras());
		if(bundle != null && bundle.containsKey("activity_level") &&
				bundle.getInt("activity_level") == 0)
		{
			isFirstLevel = true;
		}else{
			isFirstLevel = false;
		}
		
		WindowManager wm = getWindowManager();
	    Display display = wm.getDefaultDisplay();
	    // Pixel size of the default display, kept in public fields for subclasses.
	    screenWidth = display.getWidth();
	    screenHeight = display.getHeight();
		
		View vRoot = findViewById(R.id.title_bar);
		// All title bar setup is skipped when the current layout has no title_bar view.
		if(vRoot != null)
		{
		    if(isFirstLevel)
		    {
		    	// First-level screens hide the back button and take the bottom tab bar height from
		    	// HomeUI.
		    	if(findViewById(R.id.btn_exit) != null)
		    	{
		    		findViewById(R.id.btn_exit).setVisibility(View.GONE);
		    	}
		    	//获取底部tab栏的高度
		    	bottomBarHeight = HomeUI.getBottomeBarHeight();
		    }
		    else 
		    {
		    	//非第一层界面
		    	bottomBarHeight = 0;
		    	// Second-level screens show the title bar, finish on back and, when the extras
		    	// carry a title, show it as text.
		    	vRoot.setVisibility(View.VISIBLE);
		    	//设置返回事件
		    	View btnBack = vRoot.findViewById(R.id.btn_exit);
		    	if(btnBack != null)
		    	{
		    		btnBack.setOnClickListener(backClick);
		    	}
		    	//设置标题
		    	if(bundle != null && bundle.containsKey("title"))
		    	{
		    		// The title image is hidden so that the text title takes its place.
		    		findViewById(R.id.content_title_img).setVisibility(View.GONE);
		    		TextView tvTitle = ((TextView)findViewById(R.id.content_tv_title));
		    		tvTitle.setText(bundle.getString("title"));
		    	}
		    }
 		}
		

	}
	
	/**
	 * 显示自定义消息对话框
	 * @param szMsg
	 */
	public void showMsg(String szMsg){
		// Null or empty messages show nothing.
		if(szMsg==null||"".equals(szMsg))
			return;
		try{
			final Dialog pDlg = new MessageDesDialog(this, szMsg);
			pDlg.show();
			// The dialog dismisses itself after 2000 ms if it is still showing; the Handler posts
			// to the looper of the thread that called showMsg.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(pDlg!=null&&pDlg.isShowing())	pDlg.dismiss();
				}
			}, 2000);
		}catch(Exception e){
			// If the dialog cannot be shown, the same text appears as a short toast instead.
			Toast.makeText(getApplicationContext(), szMsg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 自定义消息层.
	 * 
	 * 
	 *
	 */
	class MessageDesDialog extends Dialog
	{
		String msg = "";
		Context context;
		
		public MessageDesDialog(Context context,String msg)
		{
			super(context, R.style.MsgDialog);
			this.context = context;
			this.msg = msg;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			// The layout is set when the dialog is first created on show, and the message text is
			// applied to it then.
			setContentView(R.layout.framework_message);
			if(!StringUtil.isNullOrEmpty(msg))
			{
				TextView tvMsg = (TextView)findViewById(R.id.framework_message_tv);
				tvMsg.setText(msg);
			}
		}
		@Override
		public String toString()
		{
			return "EditTitDesDialog";
		}
	}
	
	/**
	 * The back button on second-level title bars only finishes this activity.
	 */
	View.OnClickListener backClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	 public void showToast(String text) {
	    	Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	    }
	 public void showToastLengthLong(String text) {
	    	Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	    }
	    public void showToast(int resId){
	        // Resolves the string resource, then shows it as a short toast.
	        String text = getResources().getString(resId);
	        showToast(text);
	    }

    /**
     * 设置标题层显示文本
     * @param szTitle
     * @return
     */
    public boolean tbSetBarTitleText(String szTitle)
    {
        // Hides the title image so the text title replaces it; returns false when the layout has
        // no title text view.
        View img = findViewById(R.id.content_title_img);
        if(img != null)
        {
            img.setVisibility(View.GONE);
        }
        TextView tv = (TextView)findViewById(R.id.content_tv_title);
        if(tv != null)
        {
            tv.setText(szTitle);
            return true;
        }
        return false;
    }
    
    /** 获取标题层左键对象.
     * 
     * @return
     */
    public View tbGetButtonLeft()
    {
        return findViewById(R.id.btn_exit);
    }
    
    /** 显示/隐藏标题层左键.
     * 
     * @param bSetHide
     */
    public void tbShowButtonLeft(boolean bSetHide)
    {
        View bt = tbGetButtonLeft();
        if(bt != null)
        {
            // false makes the button INVISIBLE, which keeps its layout space; true makes it
            // VISIBLE.
            if(!bSetHide)
            {
                bt.setVisibility(View.INVISIBLE);
            }
            else
            {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /** 显示/隐藏标题层右键 (几个Activity只设置文本显示).
     * 
     * @param bSetHide
     */
    public void tbShowButtonRight(boolean bSetHide)
    {
        Button bt = tbGetButtonRight();
        if(bt != null)
        {
            // Same rule as the left button: false hides the button but keeps its space, and true
            // shows it.
            if(!bSetHide)
            {
                bt.setVisibility(View.INVISIBLE);
            }
            else
            {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /** 获取标题层右键对象 （几个Activity只设置文本显示）.
     * 
     * @return
     */
    public Button tbGetButtonRight()
    {
        return (Button)findViewById(R.id.btn_top_right);
    }
    public void tbSetButtonRightText(String str)
    {
    	Button btnRight = tbGetButtonRight();
    	btnRight.setVisibility(View.VISIBLE);
    	// Labels longer than three characters switch the button to wrap_content in both directions
    	// so the text fits; the cast requires the button's parent to be a LinearLayout.
    	if (str.length() > 3) {
    		LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
    		par.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    		par.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    		btnRight.setLayoutParams(par);
		}
    	tbGetButtonRight().setText(str);
    }
    public void showShortToast(String text) {
    	Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
    public void showLongToast(String text) {
    	Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    } 
    
    /** 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bHandled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
        	// Back on a first-level screen goes through the shared activity manager instead of
        	// finishing; either way the key is consumed, and other keys get default handling.
        	if(isFirstLevel)
        	{
        		Engine.getInstance().getActivityManager().goBack();
        	}
			else
			{
				finish();
			}
            bHandled = true;
        }
        else
        {
        	bHandled = super.onKeyDown(keyCode, event);
        }
        
        return bHandled;
    }
	public void showExitPannel() {
		// Confirm finishes the activity; cancel only closes the dialog.
		AlertDialog dlg = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("提示").setMessage("确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Click确定
						finish();
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Click取消
					}

				})

				.create();
		dlg.show();
	}
	
	//	界面loading动画
	View loadingView;
	public void showLoading() {
		// The top progress bar is looked up once and cached; in layouts without it, these calls do
		// nothing.
		if (loadingView == null) {
			loadingView = findViewById(R.id.top_progressbar);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoading() {
		try {
			if (loadingView == null) {
				loadingView = findViewById(R.id.top_progressbar);
			}
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissLoadingDialog()
	{
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	private LoadingDialog loadingDialog;
	public void showLoadingDialog()
	{
		// One LoadingDialog is created lazily and reused; show is skipped while it is already
		// visible.
		if(loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(this,R.style.LoadingDialog);
		}
		if(loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	public void showCover() {
		// The cover id comes from the shell config as a string; empty or non-numeric values leave
		// it 0, which means no cover is shown.
		String coverIdStr = ShellController.getCoverIDByShellConfig(getApplicationContext());
		int coverId = 0;
		try {
			if (!StringUtil.isNullOrEmpty(coverIdStr)) {
				coverId = Integer.parseInt(coverIdStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The cover is started only when its id matches a known module, using that module's entry
		// class name, with request code 1.
		if (coverId != 0 && ModuleController.getModule(getApplicationContext()).containsKey(coverId)) {
			try {
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(), ((TTModule) ModuleController.getModule(getApplicationContext()).get(coverId)).getModuleEnter());
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
