/*
 * Signs a user in through QQ, WeChat or Weibo, then posts the provider's profile to the app
 * server. Each public entry method stores `loginType`, starts that provider's authorization and
 * fires `OnOathLoginStart`. QQ fetches the profile through the SDK's `UserInfo`, while Weibo and
 * WeChat fetch it over HTTP GET; each profile fetch that succeeds ends in `oathLogin`, which posts
 * an `InLogin` and saves the returned user id. WeChat works in two steps: `weChatLogin` only sends
 * the auth request, and the caller must later pass the returned code to `WeChatLoginRequest`.
 * Failures reach `OnOathLoginFailure`, and a static, lock-guarded daily log writer sits alongside.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InLogin;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 第三方登录
 */
public class OathLoginManager {
	/*微信第三方登录  */
	public static String WECHAT_OATH_LOGIN = "wechat_oath_login";
	/*新浪第三方登录  */
	public static String SINA_OATH_LOGIN = "sina_oath_login";
	/* QQ登录认证 */
	public static String QQ_OATH_LOGIN = "qq_oath_login";
	
	/**
	 * Created anew by each `qqLogin` call and read by `updateUserInfo` for its session check and
	 * token; set back to null after a QQ server login succeeds.
	 */
	private Tencent mTencent;
	/* 第三方登录类型 */
	private String loginType;
	
	/**
	 * Filled only by the Weibo `AuthListener` when authorization completes.
	 */
	private Oauth2AccessToken mAccessToken;
	
	private Context mContext;
	/**
	 * The constructor casts the given context, so callers must pass an `Activity` or construction
	 * throws `ClassCastException`.
	 */
	private Activity activity;
	
	/**
	 * Holds the server-side user id that `oathLogin` sends with each request and overwrites with
	 * the server's reply.
	 */
	private PreferencesManager manager;
	private OathLoginListern oathLoginListern; 
	
	/**
	 * Static, so every instance and thread shares one lock and concurrent `writeLogFile` appends
	 * cannot interleave.
	 */
	private static Object filelock = "filelock";
	private static String logDir = Constants.TT_ROOT + "log" + File.separator;// 日志路径
	
	/**
	 * The listener is kept for the whole flow; every callback below reports through it.
	 */
	public OathLoginManager(Context context, OathLoginListern listern) {
		this.mContext = context;
		this.activity = (Activity) context;
		manager = new PreferencesManager(mContext);
		this.oathLoginListern = listern;
	}
	
	/**
	 * QQ 第三反登录
	 * @param loginType
	 * @param appId
	 */
	public void qqLogin(String loginType, String appId) {
		// Stored first so that later asynchronous callbacks report the provider that was started.
		this.loginType = loginType;
		mTencent = Tencent.createInstance(appId, mContext);
		// If the SDK gives no instance, the method returns without notifying the listener.
		if (mTencent == null) return;
		this.oathLoginListern.OnOathLoginStart();
		// `loginListener` receives the result and passes the openid on to `updateUserInfo`.
		mTencent.login(activity, "all", loginListener);
	}
	
	/**
	 * 微信第三方登录
	 * @param loginType
	 * @param appId
	 */
	public void weChatLogin(final String loginType, String appId) {
		this.loginType = loginType;
		// The result of this request is not handled in this class; the code it yields must be
		// handed to `WeChatLoginRequest` to continue.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "WeChatLogin";
		api.sendReq(req);
		// Start is reported only after the request has been sent, unlike `qqLogin`, which reports
		// before calling `login`.
		this.oathLoginListern.OnOathLoginStart();
	}
	
	/**
	 * 新浪第三方登录
	 * @param loginType
	 * @param mSsoHandler
	 */
	public void sinaLogin(final String loginType, SsoHandler mSsoHandler) {
		this.loginType = loginType;
		// The outcome arrives in `AuthListener`, which starts `requestSinaLoginInfo` on
		// completion.
		mSsoHandler.authorizeClientSso(new AuthListener());
		this.oathLoginListern.OnOathLoginStart();
	}
	
	/**
	 * 请求新浪用户信息
	 * @param token
	 * @param uid
	 */
	private void requestSinaLoginInfo(String token, final String uid) {
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("source", "");
		params.addQueryStringParameter("access_token", token);
		params.addQueryStringParameter("uid", uid);
		// Fetches the Weibo profile for this uid using the token just obtained; success feeds
		// `oathLogin`.
		mHttpUtils.send(HttpRequest.HttpMethod.GET, 
				"https://api.weibo.com/2/users/show.json" , 
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					public void onLoading(long total, long current, boolean isUploading) {

					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							// Reads `profile_image_url`, `id` and `name` from the reply and passes
							// platform code "8".
							com.alibaba.fastjson.JSONObject map = JSON.parseObject(responseInfo.result.toString());
							oathLogin("8", 
									map.getString("profile_image_url"),
									map.getString("id") , 
									map.getString("name"));
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						
						LogManager.d("UI--->deleteShopData onFailure: " + error.getMessage());
						// An HTTP failure ends the flow as a failure for the stored `loginType`.
						oathLoginListern.OnOathLoginFailure(loginType, "");
						
					}
				});
	}
	
	/* 用户信息接口 仅有的几个接口 */
	private UserInfo mInfo;
	
	/* 获取登录认证 */
	public IUiListener loginListener = new BaseUiListener() {
	
		// A non-empty QQ login result arrives here; its `openid` becomes the user id for the
		// profile request.
		@Override
		protected void doComplete(JSONObject values) {
			
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			
			LogManager.d("UI--->qq message received");
			
			com.alibaba.fastjson.JSONObject map = JSON.parseObject(values.toString());
			final String userId = map.getString("openid");
			
			updateUserInfo(userId);
			
		}
	};
	
	/* 腾讯qq回调的一些判断 */
	private class BaseUiListener implements IUiListener {
		
		/**
		 * Null or empty JSON responses return early without calling `doComplete` or the listener.
		 */
		@Override
		public void onComplete(Object response) {
			
			if (null == response) return;
			
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) return;
			doComplete((JSONObject)response);
		}
		
		/**
		 * A no-op by default; `loginListener` overrides it to continue the flow.
		 */
		protected void doComplete(JSONObject values) {}

		@Override
		public void onError(UiError uiError) {
			// SDK errors and user cancellation are both reported as failure.
			oathLoginListern.OnOathLoginFailure(loginType, "");
		}

		@Override
		public void onCancel() {
			oathLoginListern.OnOathLoginFailure(loginType, "");
		}
	}
	
	/**
	 * 获取QQ用户信息并登录
	 * @param userId
	 */
	private void updateUserInfo(final String userId) {
		
		LogManager.d("UI--->updateUserInfo: ");
		
		// When there is no instance or the session is not valid, no profile request is made and no
		// callback fires.
		if (mTencent != null && mTencent.isSessionValid()) {
			
			IUiListener listener = new IUiListener() {
			
				@Override
				public void onError(UiError e) {
					
					LogManager.d("UI--->updateUserInfo onError: " + e.errorMessage);
					
					oathLoginListern.OnOathLoginFailure(loginType, "");
				}
				
				@Override
				public void onComplete(final Object response) {
					
					LogManager.d("UI--->updateUserInfo onComplete: " + response.toString());
					
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					// Profile parsing and the server post run on a new thread instead of the SDK
					// callback thread.
					new Thread() {
						@Override
						public void run() {
							
							JSONObject json = (JSONObject) response;
							
							com.alibaba.fastjson.JSONObject map = JSON.parseObject(response.toString());
							// Uses `figureurl_qq_2` and `nickname` from the profile together with
							// the openid from login, with platform code "7".
							oathLogin("7", map.getString("figureurl_qq_2"), userId, map.getString("nickname"));
						};
					}.start();
				}
				
				@Override
				public void onCancel() {
					
					LogManager.d("UI--->updateUserInfo onCancel: ");
					
					oathLoginListern.OnOathLoginFailure(loginType, "");
					
				}
			};
			// Built from the token of the current `mTencent`, so it must follow the valid-session
			// check above.
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
			
		}

	}
	
	/**
	 * 请求微信的登录 
	 * @param code
	 * @param appId
	 * @param secret
	 */
	public void WeChatLoginRequest(String code, String appId, String secret) {
		
		// Exchanges the authorization code for an access token; `grant_type` is fixed to
		// `authorization_code`.
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appid", appId);
		params.addQueryStringParameter("secret", secret);
		params.addQueryStringParameter("code", code);
		params.addQueryStringParameter("grant_type", "authorization_code");
		mHttpUtils.send(HttpRequest.HttpMethod.GET, 
				"https://api.weixin.qq.com/sns/oauth2/access_token", 
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					public void onLoading(long total, long current, boolean isUploading) {

					}

					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

							com.alibaba.fastjson.JSONObject map = JSON.parseObject(responseInfo.result.toString());
							
							// Continues only when the reply holds a non-empty `access_token`,
							// passing it together with `openid` to the profile request; otherwise
							// it reports failure.
							if(!StringUtil.isNullOrEmpty(map.getString("access_token"))){
								
								WeChatrequestLoginInfo(map.get("access_token").toString(), map.get("openid").toString());
								
							}else{
								oathLoginListern.OnOathLoginFailure(loginType, "");
							}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						
						LogManager.d("UI--->deleteShopData onFailure: " + error.getMessage());
						oathLoginListern.OnOathLoginFailure(loginType, "");
					}
				});
	
	}
	
	/**
	 * 请求微信用户信息
	 * @param token
	 * @param uid
	 */
	private void WeChatrequestLoginInfo(String token, final String uid) {
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("access_token", token);
		params.addQueryStringParameter("openid", uid);
		// Fetches the WeChat profile for the given openid.
		mHttpUtils.send(HttpRequest.HttpMethod.GET, 
				"https://api.weixin.qq.com/sns/userinfo" , 
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							com.alibaba.fastjson.JSONObject map = JSON.parseObject(responseInfo.result.toString());
							// Uses `headimgurl`, `openid` and `nickname` from the profile, with
							// platform code "6".
							oathLogin("6", map.getString("headimgurl"), map.getString("openid"), map.getString("nickname"));
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						oathLoginListern.OnOathLoginFailure(loginType, "");
					}
				});
	}
	
	/**
	 * 第三方登录认证
	 * @param platformType
	 * @param avatar
	 * @param openId
	 * @param nickName
	 */
	private void oathLogin(String platformType,
			              String avatar, 
			              String openId,
			              String nickName) {
		
		// Combines fixed client fields, device values and the provider profile with the locally
		// stored user id.
		InLogin oathLogin = new InLogin();
		oathLogin.setECID("602727");
		oathLogin.setIMEI(Engine.getIMEI(mContext));
		oathLogin.setPlatform(5);
		oathLogin.setClientType("a");
		oathLogin.setUA(Engine.getUa());
		oathLogin.setVersion(Engine.getVersionCode(mContext));
		oathLogin.setPlatformType(platformType);
		oathLogin.setAvatar(avatar);
		oathLogin.setOpenId(openId);
		oathLogin.setNickName(nickName);
		oathLogin.setUserId(manager.getUserNewId());
		
		// The outcome of the whole sign-in comes from this server call.
		APIClient.post("app/app_terminal_login!oathLogin.action", oathLogin, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				
				// The `data` field is parsed a second time as its own JSON object.
				com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
				
				final String data = json.getString("data");
				
				com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(data);
				
				// The stored user id is replaced only when `data` parses to an object; success is
				// reported either way.
				if (dataJson != null) {
					String userId = dataJson.getString("UserId");
					String userName = dataJson.getString("UserName");
					
					LogManager.d("UI--->oathLogin userId: " + userId + 
							         "userName: " + userName);
					// 保存保新的userid
					manager.setUserNewId(userId);
					
				}
				
				// Dropping the QQ instance makes the next `qqLogin` create a fresh one.
				if (loginType.equals(QQ_OATH_LOGIN)) {
	                mTencent = null;
				}
				
				oathLoginListern.OnOathLoginSuccess(loginType, "");
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				oathLoginListern.OnOathLoginFailure(loginType, "");
				
			}
		});
		
	}
	
	
	/* 回调 */
	class AuthListener implements WeiboAuthListener {

		// 这里使用工具类，直接保存到SharedPreferences
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			
			// Token and uid are read before the validity check, and the profile request runs even
			// when the session is not valid; only saving the token depends on validity.
			final String token = mAccessToken.getToken();
			final String uid = mAccessToken.getUid();
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				
			}
			requestSinaLoginInfo(token, uid);
		}

		@Override
		public void onCancel() {
			// Weibo callbacks report the `SINA_OATH_LOGIN` constant rather than the stored
			// `loginType`.
			oathLoginListern.OnOathLoginFailure(SINA_OATH_LOGIN, "");
		}
		
		
		@Override
		public void onWeiboException(WeiboException e) {
			oathLoginListern.OnOathLoginFailure(SINA_OATH_LOGIN, "");
		}
	} 
	
	/**
	 * 写日志文件
	 * 
	 * @param logContent
	 */
	public static void writeLogFile(String logContent) {

		// Creating the directory and file, checking the size and appending all happen under the
		// shared lock, so two threads cannot both append to the same file at once.
		synchronized (filelock) {
			FileOutputStream fos;
			File fLog;
			try {
				// One file per calendar day, named from the current date.
				String fileName = logDir + getLogFileName(null);
				FileUtils.createDirs(logDir, true);
				fLog = new File(fileName);
				if (!fLog.exists()) {
					fLog.createNewFile();
				}

				// Appends only while the file is under 2 × 1024 × 1024 = 2,097,152 bytes; once
				// that size is reached, later content for that day is dropped.
				if (fLog.exists() && fLog.length() < 1024 * 1024 * 2) {
					fos = new FileOutputStream(fileName, true);
					// Each entry ends with CRLF.
					fos.write((logContent + "\r\n").getBytes());
					fos.close();
				}

			} catch (IOException e) {
				// I/O and other errors are printed and swallowed, so logging never throws to the
				// caller.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 设置日志文件的名称
	 * 
	 * @param date
	 * @return
	 */
	private static String getLogFileName(Date date) {

		// A null date means the current time.
		if (date == null) {
			date = new Date(System.currentTimeMillis());
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// Produces "sys_login", then the date as yyyy-MM-dd, then ".log".
		return "sys_login" + dateFormat.format(date) + ".log";
	}
}
