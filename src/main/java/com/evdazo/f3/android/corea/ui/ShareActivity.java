/*
 * Lets the user edit a text passed in the launching Intent, plus an optional image URL, and post
 * it to one of two microblog targets chosen by the "share_way" extra. onCreate reads the extras
 * and wires the title bar's right button and a watcher that caps the text at 140 characters.
 * onClick then either hands the text to SinaShareCallBackUI for a result, or posts it through the
 * Tencent WeiboAPI with this activity as the HttpCallback. On the Tencent path, a stored
 * ACCESS_TOKEN preference decides what happens: without one, auth runs the SDK login and saves the
 * token, and the user must press send again; with one, onResult finishes the activity on success.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.ec602727.android.R;

/**
 * 分享Activity
 */
public class ShareActivity extends UI implements View.OnClickListener, HttpCallback{
	
    private EditText et_sharedContent;
    private TextView tv_remainWord;
    private String mImageUrl = "";
    private String mPrimeShareText;
    private int mShareWay;
    /**
     * Used both as the hard cap enforced in afterTextChanged and as the base of the remaining
     * count shown in tv_remainWord.
     */
    private final int MAX_WORDNUMBER = 140;//最大输入数字
    
    /**
     * Expected values of the "share_way" extra; any other value except -1 gets past onCreate, but
     * then the send button does nothing, because onClick's inner switch has no default.
     */
    public static final int SHARE_TO_SINA_WEIBO = 1;
    public static final int SHARE_TO_TENCENT_WEIBO = 2;
    
    /** 这是腾迅微博返回的标识号 */
    private final int REQUEST_CODE_SHARE_TO_TENCENT_WEIBO = 0;
    /** 腾讯key*/
    private final String APP_CONSUME_KEY = ClientConfig.TENCENT_WEIBO_CONSUME_KEY;
    /** 腾讯secret*/
    private final String APP_CONSUME_SECRET = ClientConfig.TENCENT_WEIBO_CONSUME_SECRET;
    /**The access token */
	private String accessToken;
    /**
     * Rebuilt on every Tencent send from the token read out of shared preferences.
     */
    private WeiboAPI weiboAPI ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shared);
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPrimeShareText = intent.getStringExtra("share_text");
        mShareWay = intent.getIntExtra("share_way", -1);
        mImageUrl = intent.getStringExtra("imageUrl");
        // -1 is the default that getIntExtra returns when the extra is absent; the screen then
        // shows an error toast and closes before any view is looked up.
        if(mShareWay == -1){
        	Toast.makeText(getApplicationContext(), "缺少分享方式的参数", Toast.LENGTH_SHORT).show();
        	finish();
        }else{
        	init();
    	    setLisenter();
    	    // The watcher is attached before the prefill, so a prefilled text over 140 characters
    	    // is cut at once and the remaining count is shown from the start.
    	    et_sharedContent.setText(mPrimeShareText);
    	    et_sharedContent.setSelection(et_sharedContent.length());
        }
	}

	private void init(){
		tbGetButtonRight().setText("发送");
		tbSetBarTitleText("分享");
		// onClick treats this button as the send action through its btn_top_right id.
		tbGetButtonRight().setOnClickListener(this);
		et_sharedContent = (EditText) findViewById(R.id.et_shared_content);
		tv_remainWord = (TextView) findViewById(R.id.tv_sharedContent_wordNumber);
	}
	
	private void setLisenter() {
		 //设置字数监听
        MyTextWatcher watcher = new MyTextWatcher();
        et_sharedContent.addTextChangedListener(watcher);
	}

	public String getEditContent(){
		return et_sharedContent.getText().toString();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.btn_top_right:
			final String shareText = getEditContent();
			// TextUtils.isEmpty only rejects a null or zero-length string, so text made only of
			// spaces is still sent.
			if(!TextUtils.isEmpty(shareText)){
				switch (mShareWay) {
				case SHARE_TO_SINA_WEIBO:
					//分享到新浪
					startActivityForResult(new Intent(this, SinaShareCallBackUI.class).putExtra("shareParame", shareText), REQUEST_CODE_SHARE_TO_TENCENT_WEIBO);
					break;
				case SHARE_TO_TENCENT_WEIBO:{
					/** 开始分享腾迅 */
					showLoading();
				    LogManager.d("tenxun authon");
					LogManager.d("mPrimeShareText--->"+mPrimeShareText+"---imageUrl->"+mImageUrl);
			        // Long.valueOf requires the configured consumer key to be a plain decimal
			        // number, or it throws.
			        long appid = Long.valueOf(APP_CONSUME_KEY);
			        accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
		        	// With no saved token, only authorization runs in this press; the text is not
		        	// posted until the user taps send again after the token is stored.
		        	if(TextUtils.isEmpty(accessToken)){
			            auth(appid,APP_CONSUME_SECRET);
			            return;
		        	}
		        	AccountModel account = new AccountModel(accessToken);
		        	weiboAPI=new WeiboAPI(account);
		        	// Without an image URL the text is posted alone; otherwise addPicUrl attaches
		        	// the URL. Both report back to onResult.
		        	if(TextUtils.isEmpty(mImageUrl)){
		        		weiboAPI.addWeibo(this, shareText, "json", 0.0, 0.0, 0, 0, this, null, 4);
		        	}else{
		        		weiboAPI.addPicUrl(this, shareText, "json", 0.0, 0.0, mImageUrl, 0, 0, this, null, 4);
		        	}
		        }
		        break;
				}
			}else{
				showMsg("分享内容不能为空");
			}
			break;
		}
	}
	public class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogManager.d("shared+" + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            //还可以输入多少字
            int remainNumber = MAX_WORDNUMBER  - s.length();
            // Example: pasting up to 150 characters gives -10, so the text is cut to its first 140
            // and the cursor is moved to the end. That setText fires this method again with length
            // 140, which then displays 0 remaining.
            if(remainNumber < 0){
            	et_sharedContent.setText(s.toString().substring(0, MAX_WORDNUMBER));
                et_sharedContent.setSelection(MAX_WORDNUMBER);
            }else{
            	tv_remainWord.setText(getString(R.string.share_left_text_number, remainNumber));
            }
        }
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		// Request code 0 is the one the Sina path uses in onClick; a cancelled or unsuccessful
		// share leaves the screen open for another try.
		case REQUEST_CODE_SHARE_TO_TENCENT_WEIBO:
			if(RESULT_OK == resultCode){
				boolean isShareSucceed = data.getBooleanExtra("share_succeed", false);
				if(isShareSucceed){
					finish();
				}
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
    }
    
    @Override
    protected void onDestroy() {
    	// dialog is inherited from UI; it is dismissed here so no window is still attached when
    	// the activity is destroyed.
    	if(dialog != null && dialog.isShowing()){
    		dialog.dismiss();
    	}
    	super.onDestroy();
    }
   /**
    * 腾迅授权
    */
    private void auth(long appid, String app_secket){
    	 LogManager.d("auth");
        // 应用级 context，用于保存授权信息
         Context context = getApplicationContext();
        	
        LogManager.d("auth----");
        // Registers the outcome listener first; the login itself starts with AuthHelper.auth at
        // the end. Pass, fail and version-mismatch outcomes unregister the listener.
        AuthHelper.register(this, appid, app_secket,new OnAuthListener() {
			
			@Override
			public void onWeiBoNotInstalled() {
				hideLoading();
				LogManager.d("auonWeiBoNotInstalledth----");
				Toast.makeText(ShareActivity.this, "请先安装腾讯微博客户端", 1000).show();
			}
			
			@Override
			public void onWeiboVersionMisMatch() {
				hideLoading();
				LogManager.d("onWeiboVersionMisMatch----");
				Toast.makeText(ShareActivity.this, "onWeiboVersionMisMatch", 1000).show();
				AuthHelper.unregister(ShareActivity.this);
				// On a version mismatch, the flow falls back to the SDK's Authorize activity.
				Intent i = new Intent(ShareActivity.this, Authorize.class);
				startActivity(i);
			}
			
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				hideLoading();
				LogManager.d("onAuthPassed----");
				ShareActivity.this.showToast("授权成功");
				// The token is saved under the same ACCESS_TOKEN key that onClick reads;
				// REFRESH_TOKEN is stored empty, and AUTHORIZETIME is in seconds.
				Util.saveSharePersistent(context, "ACCESS_TOKEN" , token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN" , String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID" , token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN","");
				Util.saveSharePersistent(context, "CLIENT_ID",APP_CONSUME_KEY);
				Util.saveSharePersistent(context, "AUTHORIZETIME",String.valueOf(System.currentTimeMillis()/1000l));
				AuthHelper.unregister(ShareActivity.this);
			}
			
			@Override
			public void onAuthFail(int result, String err) {
				hideLoading();
				LogManager.d("onAuthFail----");
				Toast.makeText(ShareActivity.this, "result : " + result, 1000).show();
				AuthHelper.unregister(ShareActivity.this);
			}
		});
        AuthHelper.auth(this, "");
    }

	@Override
	public void onResult(Object object) {
		hideLoading();
		if(object!=null){
			ModelResult result=(ModelResult)object;
			// An expired token only shows the message; the stored token is not cleared, so the
			// next send reuses it.
			if(result.isExpires()){
				showToast(result.getError_message());
				return;
			}
    		if(result.isSuccess()){
    			showToast("发送成功");
    			finish();
    		}else{
    			showToast(((ModelResult)object).getError_message());
    		}  	   		
    	}	
	}
}
