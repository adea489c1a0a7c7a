/*
 * Drives the personal-centre screen: it switches the layout between logged-in and logged-out
 * states, shows cached profile and point values at once and then refreshes them from the server.
 * It also runs the daily sign-in, the share-for-points flow over Weibo, WeChat and QQ, and the
 * avatar flow (camera or gallery, then crop, then upload). Server results are kept in the `out`
 * and `getPointResponse` fields, which later click handlers and the share dialog read. Per-user
 * values are cached in `PreferencesManager`, keyed by the current user id, and `initDate` reads
 * them back on the next launch. Every share path ends in `shareGetPonit` with a point type, and
 * that call then refreshes the point total.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.ShareDialog;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CentreUI extends BaseFragmentActivity implements ShareDialog.UpdatePointListen, IWeiboHandler.Response,
		WeiXinManager.WeiXinShareCallBack, ActionSheet.ActionSheetListener{
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell which flow
	 * returned, so each must stay distinct and must not equal 10103, which is routed to the QQ
	 * SDK.
	 */
	private static final int REQUEST_TO_LOGIN = 100;
	private static final int USERINOFREQUEST = 101;
	private static final int SHARE_REQUEST = 102;
	private static final int SELECT_PIC_BY_TACK_PHOTO = 103;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 104;
	private static final int CROP_PHOTO = 105;
	private static final int SHARE_SINA_POINT = 106;
	
	/**
	 * Intent extra key for an optional tip string; initViews shows it in not_set_psd_tv when it is
	 * non-empty.
	 */
	private static final String TIPS_EXTRA = "tips_extra";
	private TextView mNoLoginDescriptionTv;

	private TextView shareToGetPointTips;
	private View mBackBtn;
	private ImageButton signInBtn;
	
	/**
	 * Login flag, derived from whether a user id is stored; it is recomputed in onCreate, after
	 * the login activity returns, and in the login-status callback.
	 */
	private boolean isLogin = false;
	private RelativeLayout accountManager;
	private RelativeLayout userInfoLayout;
	private RelativeLayout regis_login_layout;

	private TextView point;
	private RelativeLayout shareLayout;
	
	private TextView userName;
	private TextView userAcount;
	private TextView signInTv;
	private RelativeLayout notificationLayout;
	private ImageView headPhoto;
	private ImageView userNameIv;
	private PreferencesManager manager;
	private Button loginBtn;
	private LinearLayout jifenLayout;
	private Dialog mSelectPhotoDialog;
	/**
	 * Timestamped file name of the last camera capture, built in takePhoto.
	 */
	private String mImgName;
	/**
	 * Holds the camera output file after takePhoto, then the crop output file after
	 * startPhotoZoom, so by the time CROP_PHOTO returns it points at the cropped temp.jpg.
	 */
	private Uri mUri;
	private ProgressDialog progressDialog;
	private TextView registTv;
	private ImageView signInIv;
	private TextView mVersionTv;
	private TextView mNewUrlTip;
	private LinearLayout loginedLayout;
	private TextView notLoginTxt;
	private TextView signInBtnNotLoginTxt;						//未登录时显示的签到提示文字
	
	private RelativeLayout feedbackLayout;					//意见反馈
	private RelativeLayout aboutUsLayout;					//关于我们
	private RelativeLayout checkUpdateLayout;				//检查更新

	private LinearLayout singnInBtnLayout;

	private TextView not_set_psd_tv;
	private TextView mPointAnimTv;
	private String userid;
	private String tips_Not_Set_Psd;
	
	/**
	 * Last parsed user-info response; the account-manager and notification clicks read it and fall
	 * back to defaults while it is null.
	 */
	private OutGetUserInfo out;
	private RelativeLayout mMemberShipCardRl;
	
	/**
	 * Broadcast action that WeiXinShareReceiver listens for; registerBoradcastReceiver adds it to
	 * the filter.
	 */
	private String ACTION_NAME = "weixin_share";
	
	/**
	 * Avatar display options: the default logo shows while loading, on empty URI and on failure,
	 * and images are cached in memory and on disk, decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_user_logo)
			.showImageForEmptyUri(R.drawable.default_user_logo)
			.showImageOnFail(R.drawable.default_user_logo)
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	
	/**
	 * Registered with NotifyCallBackManager in onCreate and removed in onDestroy; on each notify
	 * it recomputes login from the stored id and hides both sign-in widgets whatever the result.
	 */
	private NotifyCallBack mLoginStatusCallBack = new NotifyCallBack() {

		@Override
		public void doNotify() {
			isLogin = !TextUtils.isEmpty(manager.getUserNewId());
			setViewsStateByFlag(isLogin);
			signInBtn.setVisibility(View.GONE);
			signInTv.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Last parsed point response; showShare reads its per-channel flags, so the share dialog only
	 * offers points once getPoint has succeeded.
	 */
	private OutGetPoint getPointResponse;
	//for 分享
	private BroadcastReceiver WeiXinShareReceiver=new BroadcastReceiver() {  
		   
        // Reports WeChat share points when the "weixin_share" broadcast arrives: a set session
        // flag reports type 6 and a set moments flag reports type 7, and each flag is cleared
        // right after so one share is counted once.
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction(); 
            //若为广播
            if(action.equals(ACTION_NAME)){  
                // Removed as sticky so the same broadcast is not delivered again to a later
                // registration.
                removeStickyBroadcast(intent);  
                if(manager!=null){
                	if(manager.getWeiXinShareStatue()){
                		shareGetPonit(6);
                		manager.setWeiXinShareStatue(false);
                	}
                	if(manager.getWeiXinCircleShareStatue()){
                		shareGetPonit(7);
                		manager.setWeiXinCircleShareStatue(false);
                	}
                }
            }  
        }  
    };
    /**
     * Created on the first showShare and reused afterwards when point data exists.
     */
    private ShareDialog mShareDialog;
    /**
     * Opens this screen with no tip text.
     */
    public static void goCentreUI(Context context){
    	Intent i = new Intent(context, CentreUI.class);
    	context.startActivity(i);
    }
    
    /**
     * Opens this screen and passes a tip string that initViews shows above the content.
     */
    public static void goCentreUI(Context context, String tips){
    	Intent i = new Intent(context, CentreUI.class);
    	i.putExtra(TIPS_EXTRA, tips);
    	context.startActivity(i);
    }
    
	/**
	 * Opens this screen with FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing instance
	 * are closed.
	 */
	public static void goCentreUIClearTop(Context context){
    	Intent i = new Intent(context, CentreUI.class);
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	context.startActivity(i);
    }
	
	/**
	 * Builds the screen: views are bound first, because setViewsStateByFlag, initDate and the
	 * network callbacks all use those fields; cached data is shown at once and the server requests
	 * then replace it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_main);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getResources().getString(R.string.usercenre_accountmanager_my));
		
		//sina weibo
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ClientConfig.SINA_WEIBO_KEY);
		// The Weibo share API is registered here before any share request is sent; sendMessage
		// uses this instance.
		mWeiboShareAPI.registerApp();
		
		// The preferences manager must exist before initViews and before any login check, since
		// every later step reads the user id and cached values from it.
		manager = new PreferencesManager(this);
		userid = manager.getUserNewId();
		initViews();
		// Listens for login-state changes made elsewhere in the app; the listener is removed again
		// in onDestroy.
		NotifyCallBackManager.addListener(mLoginStatusCallBack);
		isLogin = !TextUtils.isEmpty(userid);// 初始化登录标记
		
		setViewsStateByFlag(isLogin);
		// Only a logged-in user has cached values and server data; when logged out the screen
		// keeps the login prompts set by setViewsStateByFlag.
		if(isLogin){
			initDate();// 初始化带参数界面
			getUserInfo();
			getPoint();
		}
		setShareTipsBySetting();
		registerBoradcastReceiver();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	//注册广播
	public void registerBoradcastReceiver() {  
        // The receiver stays registered until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(ACTION_NAME);
        //注册广播      
        registerReceiver(WeiXinShareReceiver, intentFilter);  
    }  
	
    /**
     * Shows the "share to get points" tip when any share channel can still earn points: a Weibo
     * key is configured, or WeChat is configured and one of its two share flags is still false, or
     * the message-share flag is false. It is hidden only when none of these holds.
     */
    private void setShareTipsBySetting(){
    	if(!TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY) ||
    	  (!TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)&&!manager.getWeiXinShareStatue())||
    	  		!manager.getMsgShareStatue()||
    	  		(!TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)&&!manager.getWeiXinCircleShareStatue())
    	  		){
    		shareToGetPointTips.setVisibility(View.VISIBLE);
    	}else{
    		shareToGetPointTips.setVisibility(View.GONE);
    	}
    }
    
	/**
	 * Fetches the profile and fills the views; the result is also stored in `out` for later
	 * clicks, and a request flag, parse error or thrown exception ends in a toast.
	 */
	private void getUserInfo() {
		InGetUserInfo info = new InGetUserInfo();
		info.setECID("602727");
		info.setMsisdn(manager.getUserNewPhone());
		info.setPlatform(5);
		info.setUserId(userid);
		APIClient.post("app/app_terminal_user!getUserInfo.action",info, new AsyncHttpResponseHandler(){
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
				// Cleared before parsing so that a failed parse leaves `out` null rather than
				// keeping the old response.
				out = null;
				try {
					out = JSON.parseObject(content,OutGetUserInfo.class);
					if(out.isSuccess()){
						bindDate(out.getBean());
						// The sign-in button row is shown only when the server grants more than
						// zero points for signing in.
						showSignLinLayout(out.getBean().getSignPointNum()>0);
					}else{
						showToast(out.getNotice());
					}
				} catch (Exception e) {
					// Any exception while parsing or binding, including a null response, ends up
					// here.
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
	 * Copies the profile into the views and caches the same values per user id, so initDate can
	 * show them next time before the network answers.
	 */
	protected void bindDate(OutGetUserInfo.OutGetUserInfoBean bean) {
		if(bean!=null){
			// An empty name falls back to the phone number, for example name "" and msisdn
			// "13800000000" show the number.
			userName.setText(bean.getName().equals("")?bean.getMsisdn():bean.getName());
			String acount = bean.getMsisdn();
			if(StringUtil.isNullOrEmpty(acount)){
				acount = getString(R.string.not_bind_phone);
			}
			userAcount.setText(acount);
			
			// Sex 1 sets the male icon and 2 the female icon; any other value leaves the current
			// icon unchanged.
			switch (bean.getSex()) {
			case 1:
				userNameIv.setImageResource(R.drawable.sign_name_male);
				break;
			case 2:
				userNameIv.setImageResource(R.drawable.sign_name_female);
				break;
			default:
				break;
			}
			
			// The status text is set first, but setSign(true) then replaces it with the "signed"
			// string.
			signInTv.setText(bean.getSinginStatue());
			if(1 == bean.getSignIn()){
				setSign(true);
			} else {
				setSign(false);
			}

			// The server icon URL is shown and also cached, so the next launch can show the avatar
			// straight from initDate.
			imageLoader.displayImage(bean.getIcon(), headPhoto, options);
			manager.setUserHeadPhotourl(manager.getUserNewId(), bean.getIcon());
			manager.saveUserCentreSignIn(manager.getUserNewId(), bean.getSignIn());
			manager.saveUserCentreName(manager.getUserNewId(), bean.getName().equals("")?bean.getMsisdn():bean.getName());
			manager.saveUserCentreSex(manager.getUserNewId(), bean.getSex());
			manager.saveUserCentreSignTip(manager.getUserNewId(), bean.getSignature());
		}
	}

	/**
	 * Fills the views only from cached preference values for the current user; no network call is
	 * made, so the screen shows something before getUserInfo and getPoint return.
	 */
	protected void initDate() {
		userName.setText(manager.getUserCentreName(manager.getUserNewId()));
		switch (manager.getUserCentreSex(manager.getUserNewId())) {
		case 1:
			userNameIv.setImageResource(R.drawable.sign_name_male);
			break;
		case 2:
			userNameIv.setImageResource(R.drawable.sign_name_female);
			break;
		default:
			break;
		}
		
		signInTv.setText(manager.getUserCentreSignTip(manager.getUserNewId()));
		if(1 == manager.getUserCentreSignIn(manager.getUserNewId())){
			setSign(true);
		} else {
			setSign(false);
		}

		imageLoader.displayImage(manager.getUserHeadPhotourl(manager.getUserNewId()), headPhoto, options);
		
		// The new-version tip is shown only when the cached flag for this user is set.
		mNewUrlTip.setVisibility(manager.getUserCentreUpdateTip(manager.getUserNewId()) ? View.VISIBLE : View.GONE);
	
		setPoint(point, manager.getUserCentrePoint(manager.getUserNewId()));
	}

/**
 * 设置签到界面显示
 * @param isSign  是否已签到
 */
	private void setSign(boolean isSign) {
		// The points layout is clickable only after sign-in; an unsigned user sees the sign-in
		// button instead of the signed marker.
		if(isSign){
			signInBtn.setVisibility(View.GONE);
			signInTv.setVisibility(View.VISIBLE);
			signInIv.setVisibility(View.VISIBLE);
			jifenLayout.setClickable(true);
			signInTv.setText(getString(R.string.usercenre_login_signed));
		} else {
			signInBtn.setVisibility(View.VISIBLE);
			signInTv.setVisibility(View.GONE);
			signInIv.setVisibility(View.GONE);
			jifenLayout.setClickable(false);
		}
	}
	
	/**
	 * Switches between the login prompt and the profile block; the point total is shown only when
	 * logged in.
	 */
	private void setViewsStateByFlag(boolean loginFlag){
		if(loginFlag){
			regis_login_layout.setVisibility(View.GONE);
			loginedLayout.setVisibility(View.VISIBLE);
			registTv.setVisibility(View.GONE);
			mNoLoginDescriptionTv.setVisibility(View.GONE);
			
			point.setVisibility(View.VISIBLE);
		}else {
			regis_login_layout.setVisibility(View.VISIBLE);
			loginedLayout.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			mNoLoginDescriptionTv.setVisibility(View.VISIBLE);
			
			point.setVisibility(View.GONE);
			
			// When Constants.msisdnType is 10 the register link stays hidden even for logged-out
			// users.
			if(Constants.msisdnType==10){
				registTv.setVisibility(View.GONE);
			}else{
				registTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**   控制签到lingui
	 * @param isShow 
	 */
	private void showSignLinLayout(boolean isShow){
		// Shows or hides the sign-in button row.
		if(isShow){
			singnInBtnLayout.setVisibility(View.VISIBLE);
		}else{
			singnInBtnLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the point total, updates the label and cache, and plays a "+N" animation for the
	 * change against the cached total.
	 */
	private void getPoint(){
		InGetPoint inGetPoint = new InGetPoint();
		inGetPoint.setECID("602727");
		inGetPoint.setMsisdn(manager.getUserNewPhone());
		inGetPoint.setPlatform(5);
		inGetPoint.setUserId(manager.getUserNewId());
		APIClient.post("app/point!getPoint.action", inGetPoint,new AsyncHttpResponseHandler(){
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
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.loading_server_failure);
			}

			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Cleared first so that a failed parse leaves it null, and showShare then falls
				// back to a zero-point dialog.
				getPointResponse = null;
				try {
					getPointResponse = JSON.parseObject(content,OutGetPoint.class);
					if(getPointResponse.isSuccess()){
						String finalPoint = getPointResponse.getBean().getPointNum();
						// Change is server total minus cached total, for example 150 − 120 gives
						// 30 and the label shows "+30". A non-numeric value throws
						// NumberFormatException, which the empty catch swallows, so the label and
						// cache keep their old values.
						int updatePoint = Integer.valueOf(finalPoint) - Integer.valueOf(manager.getUserCentrePoint(manager.getUserNewId()));
						
						setPoint(point, finalPoint);
						// No animation when the total did not change, for example on the first
						// fetch after the cache already matched.
						if(updatePoint!=0){
							mPointAnimTv.setText("+"+updatePoint);
							pointAnim(mPointAnimTv);
						}
						
						// The new total is cached after the diff, so the next fetch compares
						// against it.
						manager.saveUserCentrePoint(manager.getUserNewId(), finalPoint);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Appends a grey "分" suffix through HTML, for example "150" shows as 150 followed by a grey 分.
	 */
	private void setPoint(TextView tv, String point){
		tv.setText(Html.fromHtml(point + "<font color=\"#9f9f9f\">分</font>"));
	}
	
	/**
	 * Plays the point-gain animation on the given view; the listener shows mPointAnimTv when it
	 * starts and clears its text when it ends or is cancelled.
	 */
	private void pointAnim(View target){
		Animator anim = AnimatorInflater.loadAnimator(this, R.animator.get_point_anim);
		anim.setTarget(target);
		anim.start();
		// The listener is added after start(), and the text is cleared in both end and cancel so a
		// stale "+N" never stays on screen.
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				mPointAnimTv.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mPointAnimTv.setText("");
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				mPointAnimTv.setText("");
			}
		});
		
	}
	

	/**
	 * Binds every view and routes their clicks to onClick; jifenLayout gets a listener here, and
	 * setSign later changes whether it is clickable.
	 */
	private void initViews() {
		findViewById(R.id.login_iv).setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		
		signInBtn = (ImageButton) findViewById(R.id.signInBtn);
		headPhoto = (ImageView) findViewById(R.id.headPhoto);
		mNewUrlTip = (TextView) findViewById(R.id.newUrlTips);
		
		signInIv = (ImageView) findViewById(R.id.already_sign_iv);
		signInTv = (TextView) findViewById(R.id.already_sign_tv);
		mNoLoginDescriptionTv = (TextView) findViewById(R.id.centre_notLoginTxt);
		mBackBtn = findViewById(R.id.centre_btn_exit);
		
		accountManager = (RelativeLayout) findViewById(R.id.accountManager);
		userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdateLayout);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
		singnInBtnLayout = (LinearLayout) findViewById(R.id.singnInBtnLayout);
		notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
		regis_login_layout = (RelativeLayout) findViewById(R.id.regis_login_layout);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.aboutUsLayout);
		jifenLayout = (LinearLayout) findViewById(R.id.jidenLayout);
		loginedLayout=(LinearLayout) findViewById(R.id.loginedLayout);
		notLoginTxt=(TextView) findViewById(R.id.notLoginTxt);
		registTv = (TextView) findViewById(R.id.registTv);
		shareToGetPointTips = (TextView) findViewById(R.id.shareToGetPointTips);
		not_set_psd_tv = (TextView) findViewById(R.id.not_set_psd_tv);
		userAcount = (TextView) findViewById(R.id.userAcount);
		userName = (TextView) findViewById(R.id.userName);
		userNameIv = (ImageView) findViewById(R.id.user_name_iv);
		
		mVersionTv = (TextView) findViewById(R.id.version_count_tv);
		
		signInBtnNotLoginTxt=(TextView) findViewById(R.id.signInBtnNotLoginTxt);
		// The underline is applied with HTML markup.
		registTv.setText(Html.fromHtml("<u>注册</u>"));
		point = (TextView) findViewById(R.id.point);
		mPointAnimTv = (TextView) findViewById(R.id.point_anim_tv);
		
		mMemberShipCardRl = (RelativeLayout) findViewById(R.id.membership_card_rl);
		
		mMemberShipCardRl.setOnClickListener(this);
		
		jifenLayout.setOnClickListener(this);
		
		signInBtnNotLoginTxt.setOnClickListener(this);
		notLoginTxt.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		signInBtn.setOnClickListener(this);
		registTv.setOnClickListener(this);
		accountManager.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		headPhoto.setOnClickListener(this);
		
		//标示版本号
		mVersionTv.setText("v"+Engine.getVersionName(getApplicationContext()));
		
		//获取启动时传入的提示文字
        try {
			// Reads the optional tip passed by goCentreUI(Context, String); any exception is
			// ignored and leaves the tip null, which hides the tip view below.
			tips_Not_Set_Psd = getIntent().getStringExtra(TIPS_EXTRA);
		}catch (Exception e) {
		}
        
        if(!TextUtils.isEmpty(tips_Not_Set_Psd)){
        	not_set_psd_tv.setVisibility(View.VISIBLE);
        	not_set_psd_tv.setText(tips_Not_Set_Psd);
        }else {
        	not_set_psd_tv.setVisibility(View.GONE);
		}
		
		setShareTipsState();
	}
	
    /**
     * Has an empty body, so the call at the end of initViews changes nothing.
     */
    private void setShareTipsState() {
    }

	/**
	 * Routes every click; entries that need an account send logged-out users to goToLogin and
	 * return early. The take_photo, pick_photo and cancel ids come from the dialog built in
	 * showSelectPhotoDialog.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A logged-in user tapping the avatar gets the camera/gallery action sheet.
		case R.id.headPhoto:
			if(!isLogin){
				goToLogin(this);
				return;
			}
			showActionSheet();
			break;
		case R.id.loginBtn:
			goToLogin(this);
			break;
			
		case R.id.login_iv:
			if(!isLogin){
				goToLogin(this);
				return;
			}
				// A user-info result comes back as USERINOFREQUEST, and onActivityResult then
				// reloads the profile and points.
				Intent userInfoIntent = new Intent(this, UserInfoUI.class);
				startActivityForResult(userInfoIntent, USERINOFREQUEST);
			break;
		case R.id.registTv:
				ResigerUI.goRegist(this, "注册",1);
			break;
		case R.id.notLoginTxt:
			goToLogin(this);
			break;
		case R.id.signInBtnNotLoginTxt:
			goToLogin(this);
			break;
		// Opens the point history page, whose URL carries the user id, client type and phone
		// number as query parameters.
		case R.id.jidenLayout:
			if(!isLogin) {
				goToLogin(this);
				return;
			}
				new Thread(new Runnable(){

					@Override
					public void run() {
							RequestParams params = new RequestParams();
							
							params.put("ecid","602727");
							params.put("userId",userid);
							params.put("clientType","5");
							params.put("msisdn",manager.getUserNewPhone());
							
							
							// The query string is built by concatenation, so userId and msisdn are
							// inserted without URL encoding.
							String url = "http://app.example/user_center!pointListLayOut.action?"+
									"ecid=602727&"+
									"userId="+userid+"&"+
									"clientType=5&"+
									"msisdn="+manager.getUserNewPhone();
							LogManager.d("url--->"+url);
							Engine.viewUrl(CentreUI.this, url, "我的积分");
					}
					
				}).start();
				
			break;
		case R.id.signInBtn:
				singInGetPonit();
			break;
		// Passes the bound third-party ids and the phone-bound flag from the last profile
		// response; when `out` is still null no extras are sent.
		case R.id.accountManager:
			if(!isLogin){
				goToLogin(this);
				return;
			}else{
				Intent intent = new Intent(this, AccountManagerUI.class);
				// Each openid is added only when it is non-empty.
				if(out != null && out.getBean() != null) {
					if(!StringUtil.isNullOrEmpty(out.getBean().getSina_openid())){
						intent.putExtra(ExtraKey.SINA_OPEN_ID, out.getBean().getSina_openid());
					}
					
					if(!StringUtil.isNullOrEmpty(out.getBean().getWeixinopen_openid())){
						intent.putExtra(ExtraKey.WECHAT_OPEN_ID, out.getBean().getWeixinopen_openid());
					}
					
					if(!StringUtil.isNullOrEmpty(out.getBean().getQq_openid())) {
						intent.putExtra(ExtraKey.QQ_OPEN_ID, out.getBean().getQq_openid());
					}
					
					intent.putExtra(ExtraKey.HAVE_BIND_PHONE, out.getBean().getHasPhone());
				}
				startActivityForResult(intent, USERINOFREQUEST);
			}
			break;
		case R.id.membership_card_rl:
			if(!isLogin){
				goToLogin(this);
				return;
			}
			Intent memberIntent = new Intent(this, MemberShipCard.class);
			startActivity(memberIntent);
			break;
			
		case R.id.shareLayout:
			if(!isLogin){
				goToLogin(this);
				return;
			}else{
				showShare();
			}
			break;
		case R.id.notificationLayout:
			int isPhonePublic;
			// With no profile response yet, phonePublic defaults to 0.
			if(out == null || out.getBean() == null){
				isPhonePublic = 0;
			}else {
				isPhonePublic = out.getBean().getPhonePublic();
			}
			
			         
			Intent i2=new Intent(this,NotifySettingUI.class);
			i2.putExtra("phonePublic", isPhonePublic);
			startActivityForResult(i2, USERINOFREQUEST);
			
			
			break;
		case R.id.feedbackLayout:
			Intent feedBackIntent = new Intent(this,SettingAdviceUI.class);
			startActivity(feedBackIntent);
			break;
		case R.id.checkUpdateLayout:
			checkUpdate();
			break;
		case R.id.aboutUsLayout:
			String aboutUrl = getResources().getString(R.string.setting_about);
			// An about string that getIsLinkWap accepts as a plain link opens in a web view; any
			// other value is passed to SettingAboutUI as an extra.
			if(getIsLinkWap(aboutUrl)){
				Engine.viewUrl(getApplicationContext(), aboutUrl, getString(R.string.about));
			
			}else{
				Intent intent = new Intent();
				intent.setClass(this, SettingAboutUI.class);
				intent.putExtra("aboutUrl", aboutUrl);
				IntentFilter intentFilter = new IntentFilter();
				startActivity(intent);
			}
			break;
		case R.id.centre_btn_exit:
			finish();
			break;
		// Dismisses the dialog after starting the capture; mSelectPhotoDialog must already exist,
		// which is the case because these ids are bound only by showSelectPhotoDialog.
		case R.id.take_photo:
		    takePhoto(SELECT_PIC_BY_TACK_PHOTO);
			
			mSelectPhotoDialog.dismiss();
			break;
		case R.id.pick_photo:
		    pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
		    
            mSelectPhotoDialog.dismiss();
			break;
		case R.id.cancel:
			
			mSelectPhotoDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
    /**
     * Opens the share dialog; each channel offers its point amount only when its "shared today"
     * flag is 0, otherwise "0".
     */
    private void showShare() {
        
    	// Per-channel points come from the last getPoint response, for example
    	// getIsTodayShareWeiBo 0 with amount "5" offers "5", and flag 1 offers "0".
    	if(getPointResponse!=null && getPointResponse.getBean() != null){
			OutGetPoint.OutGetPointBean bean = getPointResponse.getBean();
	    	// The dialog is created once and later only has its numbers updated, so its listener
	    	// is set a single time.
	    	if(mShareDialog==null){
	    		mShareDialog = new ShareDialog(this, R.style.MaterialDialogStyle,
	    				bean.getIsTodayShareWeiBo() == 0 ? bean.getShareWeiBoPointNum() : "0",
	    				bean.getIsTodayShareWeiXin() == 0 ? bean.getShareWeiXinPointNum() : "0",
	    				bean.getIsTodayShareWeiXinFriends() == 0 ? bean.getShareWeiXinFriendsPointNum() : "0",
	    				bean.getIsTodayShareQq() == 0 ? bean.getShareQqPointNum() : "0");
	    		mShareDialog.setUpdateListen(this);
	    		mShareDialog.show();
	    	}else{
	    		mShareDialog.setPointNumber(
	    				bean.getIsTodayShareWeiBo() == 0 ? bean.getShareWeiBoPointNum() : "0",
	    				bean.getIsTodayShareWeiXin() == 0 ? bean.getShareWeiXinPointNum() : "0", 
	    				bean.getIsTodayShareWeiXinFriends() == 0 ? bean.getShareWeiXinFriendsPointNum() : "0", 
	    				bean.getIsTodayShareQq() == 0 ? bean.getShareQqPointNum() : "0");
	    		mShareDialog.show();
	    	}
    	}else{
	    	// Without point data a new all-zero dialog is built on every call, replacing any
	    	// earlier one.
	    	mShareDialog = new ShareDialog(this, R.style.MaterialDialogStyle, "0", "0", "0", "0");
	    	mShareDialog.setUpdateListen(this);
	    	mShareDialog.show();
    	}
    }
	/**
	 * Starts the login screen for a result; REQUEST_TO_LOGIN then recomputes the login state in
	 * onActivityResult.
	 */
	private void goToLogin(CentreUI centreUI) {
			Intent i = new Intent(centreUI, LoginUI.class);
			i.putExtra("notloginfalg", "login");//login
			startActivityForResult(i, REQUEST_TO_LOGIN);
	}

	private boolean getIsLinkWap(String itemName){
		boolean result = false;
		if(!StringUtil.isNullOrEmpty(itemName)){
			String wapUrl = itemName;
			if(wapUrl.startsWith("http://")){
				if(wapUrl.contains(",")){
					result = false;
				}else{
					result = true;
				}
			}else{
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Runs the version check with a progress dialog, then writes a preference with an empty key
	 * and value 0.
	 */
	private void checkUpdate() {
		progressDialog = DialogUtils.getProgressDialog(this, getString(R.string.loadingdata), true);
		CheckVersionTask cvt = new CheckVersionTask(this, progressDialog);
		cvt.execute("");
		manager.savePreference("", 0);
	}
	
	/**
	 * Runs the version check and shows or hides the new-version tip from the callback's isNew
	 * result.
	 */
	private void IsHaveNewUpdate(){
	    progressDialog = DialogUtils.getProgressDialog(this, "", true);
        CheckVersionTask cvt = new CheckVersionTask(this, progressDialog);
        cvt.setNotifyCheckUpdate(new CheckVersionTask.NotifyCheckUpdate() {
			
			@Override
			public void onCheckUpdate(boolean isNew) {
				if(isNew){
					mNewUrlTip.setVisibility(View.VISIBLE);
				}else {
					mNewUrlTip.setVisibility(View.GONE);
				}
			}
		});
        cvt.execute("");
	}
	
	/**
	 * Posts a point update with type 0 as the daily sign-in; on success it marks the user signed,
	 * shows the earned amount and refreshes the total, which plays the "+N" animation.
	 */
	private void singInGetPonit() {
		InUpdatePoint in = new InUpdatePoint();
		in.setECID("602727");
		in.setMsisdn(manager.getUserNewPhone());
		in.setPlatform(5);
		// The value sent is the label's current text, which setPoint builds with the "分" suffix.
		in.setPointNum(point.getText().toString());
		in.setPointType(0);
		in.setUserId(userid);
		LogManager.d("InUpdatePoint--->" + in.toString());
		APIClient.post("app/point!updatePoint.action",in, new AsyncHttpResponseHandler(){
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
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					final OutUpdatePoint out = JSON.parseObject(content, OutUpdatePoint.class);
					showToast(out.getNotice());
					// The notice is toasted first whatever the result; only success switches the
					// view to signed and reloads points.
					if(out.isSuccess()){
						setSign(true);
						showMsg("恭喜你获得" + out.getBean().getPointNum() + "积分，明天继续哦！");
						getPoint();
					}
				} catch (Exception e) {
					LogManager.d(e.getMessage());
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
	 * Sends a blocking request binding the push channel and user id to the phone number, with a
	 * timeout argument of 10000. On an exception it logs and returns the Response that was created
	 * empty at the start.
	 */
	protected Response bindBdServer(String channelId) {
		Response response = new Response();
		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", manager.getUserNewPhone());
		cv.put("ECECCID", "602727");
		cv.put("Platform", "a");
		cv.put("baidu_channelid", channelId);
		Log.d("motherfuck","channelId==>"+manager.getBaiduPushChannelId());
		cv.put("baidu_userid", manager.getBaiduPushUserId());
		cv.put("MD5Verify", "602727");
		try {
			response = response.execute(Constants.getCentralInterfaceServer(this)+Constants.PUSH_BAIDU_BINGING,
					cv, 10000);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogManager.e(getClass(), e.toString());
		}
		return response;
	}

	/**
	 * Removes the login listener so the manager no longer holds this activity, releases the last
	 * QQ instance created by qqShare, and unregisters the share receiver before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		NotifyCallBackManager.removeListener(mLoginStatusCallBack);
		
		if(tencent!=null){
			tencent.releaseResource();
		}
		
		if(WeiXinShareReceiver!=null){
			unregisterReceiver(WeiXinShareReceiver);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results with request code 10103 go to the QQ listener regardless of resultCode; every
		// case below runs only on RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		
		//qq share
		if(requestCode == 10103){
			Tencent.handleResultData(data, qqShareListerner);
		}
		
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// After login the id is re-read, because the login screen may have stored a new one.
			case REQUEST_TO_LOGIN:
				userid = manager.getUserNewId();
				isLogin = !TextUtils.isEmpty(userid);
				setViewsStateByFlag(isLogin);
				if(isLogin){
					getUserInfo();
					getPoint();
				}
				break;
			case USERINOFREQUEST:
				getUserInfo();
				getPoint();
				break;
			case SHARE_REQUEST:
				getPoint();
				break;

			// The Weibo share activity returned OK, so type 5 points are reported.
			case SHARE_SINA_POINT:
				shareGetPonit(5);
				break;
				
			// Camera capture done: mUri still points at the captured file, and startPhotoZoom
			// sends it to the crop activity.
			case SELECT_PIC_BY_TACK_PHOTO:
			    startPhotoZoom(mUri);
			    break;
			    
            // A gallery pick returns its content Uri in the result data, and that Uri is sent to
            // the crop activity.
            case SELECT_PIC_BY_PICK_PHOTO:
                startPhotoZoom(data.getData());
                LogManager.d("-----userInfo----相册Uri-----------" + data.getData());
                break;
                
            case CROP_PHOTO:
            	
            	// mUri was set to temp.jpg by startPhotoZoom; a null mUri means no crop output is
            	// known, so a failure toast is shown.
            	if(mUri != null){
            		Bitmap bmp = this.decodeUriAsBitmap(mUri);
            		
            		try {
						this.upLoadeImg(bmp);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("上传图片失败");
						
					}
            	}else{
            		showToast("上传图片失败");
            	}
            	break;
		 
			}
		}
	}
	
	

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		// Returns null when the Uri cannot be opened or decoded; the stream is closed in finally
		// on both paths.
		try {
			in = this.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Posts the profile change; on a success flag it reloads the profile, so the views and cache
	 * show what the server stored.
	 */
	protected void updateUserInfo(InUpdateUserInfo in){
		APIClient.post("app/app_terminal_user!updateUserInfo.action",in, new AsyncHttpResponseHandler(){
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
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					BaseResponse response = JSON.parseObject(content,BaseResponse.class);
					if(response.isSuccess()){
						getUserInfo();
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
	 * Uploads the file temp.jpg from the download root, which is the file the crop step writes. On
	 * success it shows the new avatar, caches its URL and sends the icon through updateUserInfo,
	 * which reloads the profile.
	 */
	private void upLoadeImg(Bitmap bmp){
	    	

    	// Query parameters sent with the upload: the fixed ECID, phone, user id and platform 5.
    	String urlEnd = "ECID=602727&Msisdn="+ manager.getUserNewPhone() +"&UserId="+manager.getUserNewId()+"&Platform=5";


    	Task_finder taskFinder = new Task_finder("http://app.example/app/upload!index.action?",urlEnd, new File(Constants.TT_DOWNLOAD_ROOT,"temp.jpg"),new AsyncHttpResponseHandler(){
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
				LogManager.d("UI--->Centre upLoadeImg onSuccess: " + content);
				try {
					OutUploadPic out = JSON.parseObject(content,OutUploadPic.class);
					if(out.isSuccess()){
						// An empty icon URL in a success response changes nothing.
						if(!TextUtils.isEmpty(out.getBean().getIcon())){
							imageLoader.displayImage(out.getBean().getIcon(), headPhoto, options);
							manager.setUserHeadPhotourl(manager.getUserNewId(), out.getBean().getIcon());
							showToast(getString(R.string.image_update_success));
							// Saves the uploaded icon URL to the profile, and updateUserInfo then
							// calls getUserInfo.
							InUpdateUserInfo in = new InUpdateUserInfo();
							in.setECID("602727");
							in.setMsisdn(manager.getUserNewPhone());
							in.setUserId(manager.getUserNewId());
							in.setPlatform(5);
							in.setIcon(out.getBean().getIcon());
							updateUserInfo(in);
						}
					}else{
						showToast(out.getNotice());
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
    	taskFinder.execute();

	}
	
	/**
	 * 选择添加客户端图片
	 */
	private void showSelectPhotoDialog() {
		// Builds the camera/gallery/cancel dialog; its three buttons are handled in onClick, which
		// dismisses this dialog.
		View v = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_select_photo, null);
		v.findViewById(R.id.pick_photo).setOnClickListener(this);
		v.findViewById(R.id.take_photo).setOnClickListener(this);
	     v.findViewById(R.id.cancel).setOnClickListener(this);
	     
		// The field keeps the dialog so onClick can dismiss it.
		mSelectPhotoDialog = new Dialog(this, R.style.MyDialog);
		
		mSelectPhotoDialog.setContentView(v);
		mSelectPhotoDialog.show();
		mSelectPhotoDialog.setCancelable(true);
	}

	/**
	 * Shows the action sheet; onOtherButtonClick maps index 0 to the camera and index 1 to the
	 * gallery.
	 */
	private void showActionSheet() {
        // The theme is set before the sheet is built.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet
                .createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.personal_center_take_photo), getString(R.string.personal_center_pick_photo))
                .setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * 图片剪切裁剪
	 * @param uriInput
	 */
	public void startPhotoZoom(Uri uriInput){
		
		// Asks the crop activity for a square 1:1 crop scaled to 640×640, written to temp.jpg; the
		// result comes back as CROP_PHOTO.
		Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uriInput, "image/*");
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 640);
	    intent.putExtra("outputY", 640);
	    intent.putExtra("scale", true);
	    // return-data false means the image is written to the EXTRA_OUTPUT file rather than
	    // returned in the result Intent, which is why CROP_PHOTO decodes from mUri.
	    intent.putExtra("return-data", false);
	    // mUri is replaced here, so the camera file Uri is no longer held after this call.
	    mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp.jpg");
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
	    startActivityForResult(intent, CROP_PHOTO);
	}
	
	/**
	 * Opens the gallery to pick an image; the result's data Uri is used as the crop input.
	 */
	private void pickPhoto(int requestCode) {
	    Intent intent = new Intent(Intent.ACTION_PICK, null);
	    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	    startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the camera writing to a new timestamped file under the download root; without an SD
	 * card nothing happens.
	 */
	private void takePhoto(int requestCode) {
	    if(Engine.hasSDCard()){
	        
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        String strImgPath = Constants.TT_DOWNLOAD_ROOT;
	        // The quoted IMG is literal text, so names look like IMG_yyyyMMdd_HHmmss.jpg.
	        SimpleDateFormat sim = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
	        mImgName = sim .format(new Date()) + ".jpg";
	        
	        File out = new File(strImgPath);
	        
	        // Creates the directory if missing, so the camera can write into it.
	        if(!out .exists()){
	            
	            out.mkdirs();
	        }
	        
	        out = new File(strImgPath, mImgName);
	        mUri = Uri.fromFile(out);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
	        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, requestCode);
	        startActivityForResult(intent, requestCode);
	    }
	}

	/**
	 * Reports points of the given type with no loading indicator: 0 sign-in, 5 Weibo, 6 WeChat
	 * session, 7 WeChat moments, 8 QQ in this file.
	 */
	private void shareGetPonit(int pointType){
		InUpdatePoint in = new InUpdatePoint();
		in.setECID("602727");
		in.setMsisdn(manager.getUserNewPhone());
		in.setPlatform(5);
		in.setPointType(pointType);
		in.setUserId(manager.getUserNewId());
		APIClient.post("app/point!updatePoint.action", in, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			// Any response that parses as JSON triggers a point refresh, whatever its code; a JSON
			// parse error is only logged, and an HTTP failure is silent.
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					
					// The refresh runs before the code is checked, so the total and the "+N"
					// animation follow the server's value.
					getPoint();
					
					if(jsonObject.getInt("code")!=1){
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	
    /**
     * Called by the share dialog: Weibo (5) goes through SinaShareCallBackUI and reports on
     * return; QQ (8) reports when the QQ listener completes; any other type is reported at once.
     */
    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {
    	  //5表示微博，8表示QQ，其余直接上报积分
    	switch(pointType){
	    	// SHARE_SINA_POINT in onActivityResult reports type 5 only when this activity returns
	    	// RESULT_OK.
	    	case 5:
	    		Intent intent = new Intent(this, SinaShareCallBackUI.class);
				intent.putExtra("shareParame", shareInfo);
				startActivityForResult(intent, SHARE_SINA_POINT);
	    		break;
	    	case 8:
	    		qqShare();
	    		break;
	    	default:
	    		shareGetPonit(pointType);
	    		break;
	    }
    }
    
    
	/**
	 * Has an empty body.
	 */
	@Override
	public void onSuccess() {
	}

    /**
     * Shares the app link to WeChat in the given scene; shareText is empty until qqShare has run
     * once.
     */
    private void shareWeiXin(int scene){
    	WeiXinManager wx = new WeiXinManager(this);

    	// The link uses the share_url string filled with the fixed ECID, and the app icon is the
    	// thumbnail.
    	wx.share2Weixin(this, getString(R.string.Global_AppName), shareText,
    			getString(R.string.share_url,"602727"), BitmapFactory.decodeResource(getResources(), R.drawable.icon),
    			WeiXinManager.ShareType.LINK, scene);
    }
    

    //sina share
    private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
	/**
	 * Callback page passed to AuthInfo when the Weibo share needs authorization.
	 */
	private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;// 微博新浪的分享回调页面
	/**
	 * Weibo permission scope requested together with the share authorization.
	 */
	private final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
	/** 微博分享的接口实例 **/
	private IWeiboShareAPI mWeiboShareAPI;
	
	/**
	 * Shared text for the Weibo and WeChat shares; only qqShare assigns it.
	 */
	private String shareText = "";

	/**
	 * One listener instance serves both shareToQQ and Tencent.handleResultData in
	 * onActivityResult.
	 */
	private BaseUiListener qqShareListerner = new BaseUiListener();

	/**
	 * Set by qqShare and released in onDestroy.
	 */
	private Tencent tencent;
	private void share2SinaWb() {
		sendMessage();
	}

	/**
	 * Sends the text plus app icon to Weibo using the stored access token, or an empty token when
	 * none is stored; a token returned by authorization is saved for the next share.
	 */
	private void sendMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textobj = new TextObject();
        textobj.text = shareText;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
		weiboMessage.textObject = textobj;
		weiboMessage.imageObject = getImageObj();
        request.multiMessage = weiboMessage;
        AuthInfo authInfo = new AuthInfo(this, CONSUMER_KEY, REDIRECT_URL, SCOPE);
        // A stored token is reused so a later share can skip authorization.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
        	token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
            
            @Override
            public void onWeiboException( WeiboException arg0 ) {
            }
            
            @Override
            public void onComplete( Bundle bundle ) {
                // Saves the token returned by authorization; exceptions and cancel are ignored.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }
            
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Builds the Weibo image from the app icon resource.
     */
    private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		imageObject.setImageObject(bitmap);
        return imageObject;
    }

	
	/**
	 * qq分享接口
	 */
	private void qqShare() {
		// Builds the share text from the app name and the fixed ECID; this also sets the text
		// later used by the Weibo and WeChat shares.
		shareText = getString(R.string.share_url_new,getString(R.string.Global_AppName),"602727");
		Log.d("shareQQ","qqShare=>");
		// A new Tencent instance is created on each share, replacing the field, so onDestroy
		// releases only the latest one.
		tencent = Tencent.createInstance(ClientConfig.QQ_API_KEY, this);
        Bundle params = new Bundle();
        // Request type 1 with a title, summary, target link and app name.
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.Global_AppName));
        params.putString("summary",  shareText);
        params.putString("targetUrl", getString(R.string.share_url,"602727"));
       	params.putString("appName",  getString(R.string.Global_AppName));
       	tencent.shareToQQ(this, params, qqShareListerner);
	}
	
	/**
	 * Only a completed QQ share reports points; errors and cancels are only logged.
	 */
	private class BaseUiListener implements IUiListener {

        /**
         * Completion reports type 8 points, and that call then refreshes the total.
         */
        @Override
        public void onComplete(Object o) {
        	
        	Log.d("shareQQ","onComplete=>" + o.toString());
        	shareGetPonit(8);
        }

        @Override
        public void onError(UiError uiError) {
        	Log.d("shareQQ","onError=>" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
        	 Log.d("shareQQ","onCancel=>");
        }
    }

	/**
	 * Has an empty body.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * Index 0 opens the camera and 1 the gallery; any other index does nothing.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			takePhoto(SELECT_PIC_BY_TACK_PHOTO);
			break;

		case 1:
			pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
			break;
		}
	}

	/**
	 * Every Weibo share response reports type 5 points, whatever the response's status.
	 */
	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse arg0) {
		shareGetPonit(5);
	}
}
