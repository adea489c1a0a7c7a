/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the delivered intent to the API,
 * which calls back onResp. A successful response of type 1 is rebroadcast inside this package with
 * its login code. Any other successful response records a share flag in preferences and sends a
 * sticky share broadcast. The activity finishes after every response.
 */
package com.evdazo.f3.ec602727.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;

public class WXEntryActivity extends UI implements IWXAPIEventHandler {

	private IWXAPI api;
	private PreferencesManager manager;
	private String loginState = "WeChatLogin";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	manager = new PreferencesManager(this);
    	api = WXAPIFactory.createWXAPI(this, ClientConfig.WEIXIN_APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent pointing at the latest WeChat delivery.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(resp.getType() == 1){
				String code = ((SendAuth.Resp) resp).token;		//微信登录回复的code
				Intent intent = new Intent("weixin_oathLogin");
				intent.putExtra(loginState, true);
				intent.putExtra("WeChatCode", code);
				// Limits the login broadcast to receivers in this app.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
			}else{
				// A value of -1 sets the plain share flag and 0 sets the circle share flag; any
				// other value sets neither, but the broadcast and toast still follow.
				if(manager.getCurWeChatType() == -1){
					manager.setWeiXinShareStatue(true);
				}else if(manager.getCurWeChatType() == 0){
					manager.setWeiXinCircleShareStatue(true);
				}
				Intent intent = new Intent("weixin_share");
				sendStickyBroadcast(intent);	//发送分享标志
				result = "分享成功";
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送拒绝";
			break;
		default:
			break;
		}
		// Only a successful share or a denial sets text, so other codes close without a toast.
		if(!TextUtils.isEmpty(result)){
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
