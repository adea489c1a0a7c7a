/*
 * Runs the first step of a phone check. The user enters a phone number, asks the server for an SMS
 * code, then types the code or has it filled in, and the server checks it. The launch helpers pass
 * a title, an operation type and an optional phone number as intent extras, and onCreate reads
 * them back. The two buttons lead to getVerifyCode and confirmVerifyCode, which share phoneTxt,
 * codeTxt and opertype as fields. A successful check opens ResigerUI_Confirm, and the text watcher
 * keeps the confirm button disabled while either field is empty.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec602727.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class ResigerUI extends UI implements TextWatcher{
	private EditText phoneEdt;
	private EditText verifyCodeEdit;
	private Button confirmBtn;
	private Button getCodeBtn;
	private CheckBox protocolCheck;
	// 协议标题
	private String tips;
	/**
	 * title decides in confirmVerifyCode whether the next screen is opened for a result;
	 * phoneExtra, when not empty, fills the phone field and locks it.
	 */
	private String title,phoneExtra;
	/**
	 * Falls back to 0 when the extra is missing. It is sent with both server requests and passed
	 * on to ResigerUI_Confirm, where 0 matches neither of its two operations.
	 */
	private int opertype;
	/**
	 * Both are read from the fields on each button press. codeTxt can also be set by the SMS
	 * observer, and confirmVerifyCode sends them as they stand at that moment.
	 */
	private String phoneTxt,codeTxt;
	/**
	 * Stays null unless initSmsContent has run; onDestroy unregisters it only when it is set.
	 */
	private SmsContent smsContent;
	/**
	 * Created again on each successful code request; onDestroy cancels it so its callbacks stop
	 * touching the button after the screen is gone.
	 */
	private TimeCount timeCount;
	/**
	 * The request code that onActivityResult matches for the screen opened by goConfirmUI.
	 */
	private  static final int REQUEST_FOR_CHANGE_PASSWORD = 0;
	
	private static final String TITLE_EXTRS = "title_extrs";
	private static final String OPERTYPE_EXTRAS = "opertype_extras";
	private static final String PHONE_EXTRAS = "phone_extras";
	
	/**
	 * Opens the screen with an empty phone field that the user can edit.
	 */
	public static void goRegist(Context context,String title,int opertype) {
		Intent i = new Intent(context,ResigerUI.class);
		i.putExtra(TITLE_EXTRS, title);
		i.putExtra(OPERTYPE_EXTRAS, opertype);
		context.startActivity(i); 
	}
	
	/**
	 * Opens the screen with the phone number filled in; initViews then disables the field.
	 */
	public static void goRegistWithPhone(Context context,String title,int opertype, String phoneExtra) {
		Intent i = new Intent(context,ResigerUI.class);
		i.putExtra(TITLE_EXTRS, title);
		i.putExtra(OPERTYPE_EXTRAS, opertype);
        i.putExtra(PHONE_EXTRAS, phoneExtra);
		context.startActivity(i); 
	}


	protected void onCreate(android.os.Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_regist);
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra(TITLE_EXTRS);
		phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);
		tbSetBarTitleText(title);
		// A missing extra gives 0 here.
		opertype=getIntent().getIntExtra(OPERTYPE_EXTRAS, 0);
		tips= "\u300a\u7528\u6237\u534f\u8bae\u300b";
		// Registers this screen with the shared screen manager, whose popAllActivity
		// ResigerUI_Confirm calls after a successful registration.
		screenManager.pushActivity(this);
		initViews();
	}

	private void initViews() {
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdt);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		getCodeBtn = (Button)findViewById(R.id.getCodeBtn);
		protocolCheck = (CheckBox) findViewById(R.id.nextCheck);
		confirmBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		phoneEdt.addTextChangedListener(this);
		verifyCodeEdit.addTextChangedListener(this);
		phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
		// Run once before any text exists, so the confirm button starts disabled. The watcher is
		// already attached, so the setText below checks again.
		checkFieldsForEmptyValues();
		// 上个页面传入手机号码
        if(!TextUtils.isEmpty(phoneExtra)){
            phoneEdt.setText(phoneExtra);
            phoneEdt.setEnabled(false);
            phoneEdt.setEnabled(false);
        }
	}
	
	/**
	 * The observer watches the whole SMS provider, including child URIs, and its Handler is bound
	 * to the thread that calls this method.
	 */
	private void initSmsContent(){
		//创建短信观察者对象
		smsContent = new SmsContent(new Handler());  
		//注册短信变化监听 
		this.getContentResolver().registerContentObserver(  
				Uri.parse("content://sms/"), true, smsContent); 
	}
	public void goProtocol(View v){
		ProtocolUI.goProtocolUI(ResigerUI.this);
	}
	
	/**
	 * Reacts to SMS changes by finding the newest unread message from the sender chosen by SIM
	 * operator, reading a four-character code from it, and filling in the code field.
	 */
	public class SmsContent extends ContentObserver{  
		private Cursor cursor = null;  
		public SmsContent(Handler handler) {  
            super(handler);  
        }  
		public void onChange(boolean selfChange) {  
            super.onChange(selfChange);  
            // Stays empty when the operator is null or matches no branch, and the query then
            // filters on that empty address.
            String recePhoneNum = "";
            TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
            String operator = telManager.getSimOperator();
            if (operator != null) {
	            if (operator.equals("46000")||operator.equals("46002")) {
	            	//中国移动
	            	 recePhoneNum = "1069025716650001";
	            } else if (operator.equals("46001")) {
	            	//中国联通
	            	 recePhoneNum = "1069004916650001";
	            } else if (operator.equals("46003")) {
	            	//中国电信
	            	 recePhoneNum = "1069057916650001";
	            }
            }
            // Sorting by _id descending puts the newest unread message first.
            cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),  
                    new String[]{"_id","address","read","body"}, // 要返回的列  
                    " address=? and read=?", // WHERE 子句  
                    new String[]{recePhoneNum, "0"}, // ? 的值  
                    "_id desc"); // Optional sorting         
            LogManager.d("UI---->cursor.isBeforeFirst() "+cursor.isBeforeFirst()+" cursor.getCount()  "+cursor.getCount()+" recePhoneNum: "+recePhoneNum);
        	if(cursor!=null&&cursor.getCount()>0)
        	{
                ContentValues values = new ContentValues();  
             
                 values.put("read", "1");
                // A new cursor sits before the first row, so one moveToNext lands on the newest
                // match.
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");  
                String smsBody = cursor.getString(smsbodyColumn);
                LogManager.d("UI--->smsBody after = " + getDynamicPassword(smsBody));
                codeTxt=getDynamicPassword(smsBody);
                // The code is always filled in, but it is submitted only when phoneTxt is set,
                // which happens once the user has pressed the get-code button.
                if(!TextUtils.isEmpty(codeTxt)){
                    verifyCodeEdit.setText(codeTxt);
                    if(!TextUtils.isEmpty(phoneTxt)){
                        confirmVerifyCode(); 
                    }
                }
        	}
			if (Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}

    } 
		/**
		 * 从字符串中提取四位数字
		 * @param str
		 * @return 提取的数字字符串
		 */
		public String getDynamicPassword(String str) {   
			// Finds runs of digits and dots and keeps the last run that is exactly four characters
			// long. For example, "code 4821, valid 10 min" gives "4821", "1234 then 5678" gives
			// "5678", and text with no such run gives an empty string.
			Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
			Matcher m = continuousNumberPattern.matcher(str); 
			String dynamicPassword = ""; 
			while (m.find()) { 
				if(m.group().length()==4){
					System.out.print(m.group()); 
					dynamicPassword = m.group();   
				}
			}   
			return dynamicPassword;  
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(smsContent!=null){
			getContentResolver().unregisterContentObserver(smsContent); 
		}
		if(timeCount!=null){
			timeCount.cancel();
		}
	}
	/**
	 * The get-code button checks the number before any request is made. The confirm button reads
	 * both fields again, so any edits made after the code request are used.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getCodeBtn:
			phoneTxt = phoneEdt.getText().toString().trim();
			if(Util.isPhoneNumber(phoneTxt)){
				getVerifyCode();
			}else{
				showMsg("\u624b\u673a\u53f7\u4e0d\u6b63\u786e");
			}
			break;
		case R.id.confirmBtn:
			codeTxt = verifyCodeEdit.getText().toString().trim();
			phoneTxt = phoneEdt.getText().toString().trim();
			
			// The button is only enabled when both fields are non-empty, but whitespace-only input
			// such as "   " trims to empty and is stopped here without a request.
			if(TextUtils.isEmpty(codeTxt)){
				showToast("\u9a8c\u8bc1\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
				return;
			}
			
			confirmVerifyCode();
			
			break;
		}
	}

	/**
	 * Sends the phone number, code and operation type to the server for checking. The loading
	 * indicator spans the call, and the server notice is shown whatever the result. Only a
	 * successful response moves on; a reply that cannot be parsed shows the data-format message
	 * instead.
	 */
	private void confirmVerifyCode() {
		IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
		incheckCaptcha.setECID("602727");
		incheckCaptcha.setMsisdn(phoneTxt);
		incheckCaptcha.setVerificationCode(codeTxt);
		incheckCaptcha.setOperType(opertype);
		APIClient.post("app/app_terminal_login!checkCaptcha.action", incheckCaptcha, new AsyncHttpResponseHandler(){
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
					BaseResponse response=JSON.parseObject(content,BaseResponse.class);
					showToast(response.getNotice());
					if(response.isSuccess()){
						// A title containing this fixed text opens the next screen for a result,
						// so this screen can close when it returns. Any other title starts it
						// without waiting.
						if(title.contains("\u4fee\u6539")){
							goConfirmUI(ResigerUI.this,codeTxt,phoneTxt,opertype,title);
						}else{
							ResigerUI_Confirm.goRegist(ResigerUI.this, codeTxt, phoneTxt,opertype,title);
						}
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
	 * Sends the same four extras as ResigerUI_Confirm.goRegist, but through startActivityForResult
	 * with REQUEST_FOR_CHANGE_PASSWORD.
	 */
	protected void goConfirmUI(Context context, String codeTxt, String phoneTxt,int opertype,String title) {
		Intent i = new Intent(this,ResigerUI_Confirm.class);
		i.putExtra(ResigerUI_Confirm.CODE_EXTRA, codeTxt);
		i.putExtra(ResigerUI_Confirm.PHONE_EXTRA, phoneTxt);
		i.putExtra(ResigerUI_Confirm.OPERTYPE_EXTRA, opertype);
		i.putExtra(ResigerUI_Confirm.TITLE_EXTRA, title);
		startActivityForResult(i, REQUEST_FOR_CHANGE_PASSWORD);
	}
	/**
	 * The result code is ignored, so this screen closes even when the user backs out of the next
	 * one (RESULT_CANCELED).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FOR_CHANGE_PASSWORD:
			finish();
			break;
		}
	}

	/**
	 * Asks the server to send a code to phoneTxt. The countdown starts only when the server
	 * reports success, so a failed request leaves the button usable at once.
	 */
	private void getVerifyCode() {
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("602727");
		in.setMsisdn(phoneTxt);
		in.setOperType(opertype);
		APIClient.post("app/app_terminal_login!getCaptcha.action", in, new AsyncHttpResponseHandler(){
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
					BaseResponse response=JSON.parseObject(content,BaseResponse.class);
					showToast(response.getNotice());
					if(response.isSuccess()){
						// Runs for 60 000 ms with a tick every 1 000 ms, giving roughly sixty
						// one-second updates.
						timeCount = new TimeCount(60000,1000);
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
	 * Locks the get-code button and shows the seconds left while the countdown runs, then restores
	 * the button when it ends.
	 */
	class TimeCount extends CountDownTimer{                   
		public TimeCount(long millisInFuture, long countDownInterval){
		super(millisInFuture, countDownInterval);
		}
		
		public void onFinish() {//计时完毕时触发     
			getCodeBtn.setText("\u91cd\u65b0\u83b7\u53d6 ");  
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_orange));
			getCodeBtn.setClickable(true);
		}   
		public void onTick(long millisUntilFinished){//计时过程
			getCodeBtn.setClickable(false);
			// Integer division drops the remainder: 59 987 ms left shows as 59 and 999 ms shows as
			// 0.
			getCodeBtn.setText("  "+millisUntilFinished / 1000 + "\u79d2"); 
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.help_button_view));
		}  
	}
	
	@Override
    public void afterTextChanged(Editable arg0) {}

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {}

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        checkFieldsForEmptyValues();
    }

    /**
     * Uses the untrimmed text, so a field holding only spaces counts as filled and enables the
     * button.
     */
    private void checkFieldsForEmptyValues(){
        String s1 = phoneEdt.getText().toString();
        String s2 = verifyCodeEdit.getText().toString();
     
        if(s1.equals("")|| s2.equals("")){
        	confirmBtn.setEnabled(false);
        	confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        }else{
        	confirmBtn.setEnabled(true);
        	confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }
}
