/*
 * Runs the second step of the same flow. The user enters a password twice, and the screen either
 * registers the account or sets a new password, depending on the operation type from ResigerUI.
 * onCreate reads the code, phone, type and title from intent extras, and regist or findPassword
 * sends them with the password through APIClient. On success both store the returned user id and
 * the phone in PreferencesManager, open module 14 and pop all pushed screens. When the title
 * contains the marker text, findPassword instead returns RESULT_OK after two seconds.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec602727.android.R;

/**
 * 注册设置密码页面
 */
public class ResigerUI_Confirm extends UI implements TextWatcher {


    private EditText psd;
    private EditText psd_again;
    private Button registBtn;
    // 协议标题
    private String tips;
    private CheckBox protocolCheck;
    /**
     * A value of 1 registers and 2 sets the password; any other value leaves the button with its
     * layout label and no action.
     */
    private int operType;
    /**
     * Come unchanged from the previous screen and are sent as they are.
     */
    public String codeTxt, phoneTxt, titleTxt;
    private PreferencesManager manager;

    /**
     * Created with the activity and used only to delay the finish after a password change.
     */
    private Handler handler = new Handler();

    /**
     * Public keys that ResigerUI also uses in goConfirmUI. Both sides must use the same strings
     * for the extras to arrive.
     */
    public static String CODE_EXTRA = "code_extra";
    public static String PHONE_EXTRA = "phone_extra";
    public static String OPERTYPE_EXTRA = "opertype_extra";
    public static String TITLE_EXTRA = "title_extra";

    /**
     * Sets no type or title extra, so operType is 0 and the register button runs neither request.
     */
    public static void goRegist(Context context, String codeTxt,
            String phoneTxt) {
        Intent i = new Intent(context, ResigerUI_Confirm.class);
        i.putExtra(CODE_EXTRA, codeTxt);
        i.putExtra(PHONE_EXTRA, phoneTxt);
        context.startActivity(i);
    }

    public static void goRegist(Context context, String codeTxt,
            String phoneTxt, int opertype, String title) {
        Intent i = new Intent(context, ResigerUI_Confirm.class);
        i.putExtra(CODE_EXTRA, codeTxt);
        i.putExtra(PHONE_EXTRA, phoneTxt);
        i.putExtra(OPERTYPE_EXTRA, opertype);
        i.putExtra(TITLE_EXTRA, title);
        context.startActivity(i);
    }


    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_regist_confirm);
        super.onCreate(savedInstanceState);
        // The stored user id and phone are written through this after a successful response.
        manager= new PreferencesManager(this);
        codeTxt = getIntent().getStringExtra(CODE_EXTRA);
        phoneTxt = getIntent().getStringExtra(PHONE_EXTRA);
        operType = getIntent().getIntExtra(OPERTYPE_EXTRA, 0);
        titleTxt = getIntent().getStringExtra(TITLE_EXTRA);
        tbSetBarTitleText(titleTxt);
        screenManager.pushActivity(this);
        initViews();
    }

    public void goProtocol(View v){
        ProtocolUI.goProtocolUI(this);
    }
    
    private void initViews() {
        tips="\u300a\u7528\u6237\u534f\u8bae\u300b";
        psd = (EditText) findViewById(R.id.psd);
        psd_again = (EditText) findViewById(R.id.psd_again);
        psd.addTextChangedListener(this);
        psd_again.addTextChangedListener(this);
        registBtn = (Button) findViewById(R.id.registBtn);
        checkFieldsForEmptyValues();
        protocolCheck = (CheckBox) findViewById(R.id.nextCheck);
        // The button label follows the operation type: 1 shows the register text, 2 the submit
        // text, and any other value keeps the layout default.
        switch (operType) {
        case 1:
            registBtn.setText(R.string.usercenre_login_reg);
            break;
        case 2:
            registBtn.setText(R.string.usercenre_login_submit);
            break;
        default:
            break;
        }
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String psdTxt = psd.getText().toString().trim();
                String psdAgainTxt = psd_again.getText().toString().trim();
                
                // Compares trimmed text, so "abc " and "abc" count as equal and "abc" is sent. A
                // mismatch shows a message and sends nothing.
                if(psdTxt.equals(psdAgainTxt)){
                	switch (operType) {
                    case 1:
                        regist(psdTxt);
                        break;
                    case 2:
                        findPassword(psdTxt);
                        break;
                    default:
                        break;
                    }
                }else{
                	showToast("\u5bc6\u7801\u4e0d\u4e00\u81f4");
                }
            }
        });
    }

    /**
     * Sends the phone number, device IMEI, new password and code checked earlier. The notice is
     * shown on both success and failure, and a reply that cannot be parsed shows the data-format
     * message.
     */
    protected void findPassword(String psdTxt) {
        InGetPassword in= new InGetPassword();
        in.setECID("602727");
        in.setIMEI(Engine.getIMEI(this));
        in.setMsisdn(phoneTxt);
        in.setPassword(psdTxt);
        in.setVerificationCode(codeTxt);
        APIClient.post("app/app_terminal_login!updatePassword.action", in, new AsyncHttpResponseHandler(){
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
                    OutFindPsd response= JSON.parseObject(content,OutFindPsd.class);
                    if(response.isSuccess()){
                    	// On this path the server notice stays on screen for 2 000 ms. Then
                    	// RESULT_OK is returned and ResigerUI, which opened this screen for a
                    	// result, closes as well.
                    	if(titleTxt.contains("\u4fee\u6539")){
                    		showMsg(response.getNotice());
                    		handler.postDelayed(new Runnable() {
    							@Override
    							public void run() {
    								setResult(RESULT_OK);
    								finish();
    							}
    						}, 2000);
                    	}else{
                    		showToast(response.getNotice());
                    		// 设置登陆成功用户的userId
                    		manager.setUserNewId(response.getBean().getUserId());
                    		manager.setUserNewPhone(phoneTxt);
                    		goModuleEntre(ResigerUI_Confirm.this, 14);
                    		screenManager.popAllActivity();
                    	}
                    }else{
                    	showToast(response.getNotice());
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
     * Builds the registration request from the device IMEI, user agent, app version, the phone
     * number and code from the first step, and fixed client and platform values.
     */
    protected void regist(String psdTxt) {
        InRegister inRegister = new InRegister();
        inRegister.setClientType("a");
        inRegister.setECID("602727");
        inRegister.setIMEI(Engine.getIMEI(this));
        inRegister.setPassword(psdTxt);
        inRegister.setPlatform(5);
        inRegister.setUA(Engine.getUa());
        inRegister.setVerificationCode(codeTxt);
        inRegister.setVersion(Engine.getVersionCode(this));
        inRegister.setMsisdn(phoneTxt);
        LogManager.d("InRegister-->" + inRegister.toString());
        APIClient.post("app/app_terminal_login!register.action", inRegister,
                new AsyncHttpResponseHandler() {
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
                            OutRegister outBean = JSON
                                    .parseObject(content, OutRegister.class);
                            showToast(outBean.getNotice());
                            if (outBean.isSuccess()) {
                                // 设置登陆成功用户的userId
                                manager.setUserNewId(outBean.getBean().getUserId());
                                // 设置登陆用户的手机号码
                                manager.setUserNewPhone(phoneTxt);
                                // Opens module 14, then pops every screen pushed to the screen
                                // manager, including ResigerUI and this one.
                                goModuleEntre(ResigerUI_Confirm.this, 14);
                                screenManager.popAllActivity();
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

    @Override
    public void afterTextChanged(Editable arg0) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
        
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        checkFieldsForEmptyValues();
    }

    /**
     * Same rule as on the first screen: the register button stays disabled while either raw
     * password field is empty.
     */
    private void checkFieldsForEmptyValues(){
        String s1 = psd.getText().toString();
        String s2 = psd_again.getText().toString();
     
        if(s1.equals("")|| s2.equals("")){
            registBtn.setEnabled(false);
            registBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        }else{
            registBtn.setEnabled(true);
            registBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }

}
