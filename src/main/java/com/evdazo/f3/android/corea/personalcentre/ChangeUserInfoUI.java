/*
 * Single-field editor for one profile value, opened for a result by another screen. The current
 * value arrives in the extra_string extra, and the request_code extra (default 100) picks the
 * title: 1 signature, 2 address, 3 nickname. Tapping the toolbar save button returns the trimmed
 * text under extra_string with RESULT_OK, and an empty nickname is refused. Helpers in the class
 * build and post an update-user-info request to the server.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec602727.android.R;

/**
 * Usage:修改用户信息ui
 */
public class ChangeUserInfoUI extends UI {
	
    private EditText updateEdt;
    private PreferencesManager manager;
    /**
     * Value passed in by the caller; the placeholder 未填写 ("not filled in") is shown as an empty
     * field.
     */
    private String extra_string;
	private int requestCode;//上一个界面的请求码
	/**
	 * Kept apart from requestCode and read only by upDateUserInfo.
	 */
	private int request_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_userinfo_change_userinfo);
        super.onCreate(savedInstanceState);
        tbSetButtonRightText(getString(R.string.save));
        // The save button on the toolbar reaches this activity's onClick under the id
        // btn_top_right.
        tbGetButtonRight().setOnClickListener(this);

        manager = new PreferencesManager(this);
       
        extra_string = getIntent().getStringExtra("extra_string");
        requestCode = getIntent().getIntExtra("request_code", 100);
     
        
        initViews();
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // Focus returns to the text field each time the screen comes back to the foreground.
        updateEdt.requestFocus();
    }
    private void initViews() {
        updateEdt = (EditText) findViewById(R.id.updateEdt);
        updateEdt.setText(extra_string.equals("未填写") ? "" : extra_string);
        switch (requestCode) {
		
		case 1:			
            tbSetBarTitleText(R.string.usercenre_userinfo_signature);
            if ("未填写".equals(extra_string)) {
            	updateEdt.setText("");
            }
			break;	
		case 2:
			tbSetBarTitleText(R.string.usercenre_userinfo_address);
			if ("未填写".equals(extra_string)) {
            	updateEdt.setText("");
            }
			break;		
		case 3:
			tbSetBarTitleText(R.string.usercenre_userinfo_nickname);
			break;
		default:
			break;
		}
        // Puts the cursor after the last character, so a 5-character nickname places it at index
        // 5.
        updateEdt.setSelection(updateEdt.getText().toString().length());
    }


   

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_top_right:
        	String updateStr = updateEdt.getText().toString().trim();
    		// Only the nickname (code 3) must be non-empty after trimming; signature and address
    		// may be saved blank.
    		if (requestCode == 3 && TextUtils.isEmpty(updateStr)) {
    			showToast(R.string.usercenre_userinfo_nick_empty_tips);
    		} else {
    			setResult(updateEdt.getText().toString().trim());
    		}
            break;


        default:
            break;
        }
    }

 


	/**
	 * Overload of setResult that packs the text under extra_string, sets RESULT_OK and closes the
	 * screen; nothing is sent to the server here.
	 */
	private void setResult(String content) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("extra_string", content);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
    
    /**
     * Only a request_code of 1 leads to a request, carrying updateInfo as the signature.
     */
    private void upDateUserInfo(String updateInfo) {
        final InUpdateUserInfo in = initUpdateUserInfo();
        switch (request_code) {
        case 1:
        	in.setSignature(updateInfo);
        	updateUserInfo(in);
            break;
        default:
            break;
        }

    }


    /**
     * Fills the fields that each update request shares: a fixed ECID, the stored phone number and
     * user id, and platform 5.
     */
    protected InUpdateUserInfo initUpdateUserInfo() {
        InUpdateUserInfo in = new InUpdateUserInfo();
        in.setECID("602727");
        in.setMsisdn(manager.getUserNewPhone());
        in.setUserId(manager.getUserNewId());
        in.setPlatform(5);
        return in;
    }


    protected void updateUserInfo(InUpdateUserInfo in) {
        APIClient.post("app/app_terminal_user!updateUserInfo.action", in, new AsyncHttpResponseHandler() {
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
                    // The server's notice is shown whatever the outcome.
                    BaseResponse response = JSON.parseObject(content, BaseResponse.class);
                    showToast(response.getNotice());
                    response.isSuccess();

                } catch (Exception e) {
                }
            
            }
            @Override
            public void onFailure(Throwable error,String content) {
                super.onFailure(error,content);
                showToast(R.string.loading_server_failure);
            }
        });
    }
}
