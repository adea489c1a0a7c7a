/*
 * Runs the startup screen: it reports a visit, fetches the sharing and login keys, and tries an
 * automatic login. The auto-login callback then fetches enterprise parameters, whether or not the
 * login worked. Those parameters start LoadingTask, which checks SIM and registration state and
 * posts a message to the shared handler. The handler calls gotoHome or gotoReg, which flag the
 * destination in isManualReg and launch it after 500 ms from DelayRunnable. That launch opens
 * LoginUI or the configured module entrance and finishes this activity.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdazo.f3.android.corea.manager.AsyncUserThread;
import com.evdazo.f3.android.corea.manager.BdPushBindManager;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InAutoLogin;
import com.evdazo.f3.android.corea.personalcentre.InLoginAuthorize;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OutAutoLogin;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.SecurityUtil;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.SmsUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeUI extends UI {
	/**
	 * Request code for the wireless-settings screen opened from the MESSAGE_EXIT dialog.
	 */
	private final static int REQUESTCODE_SETTING = 0x01;
	/**
	 * Filled by initUIData; LoadingTask compares it with the stored SIM id to spot a changed SIM.
	 */
	String currentImsi = "";
	/**
	 * Set by gotoHome and gotoReg just before DelayRunnable runs; true sends the user to LoginUI
	 * instead of the home entrance.
	 */
	private boolean isManualReg = false;
	/**
	 * Message codes for the handler below; LoadingTask and smsRegister send them from other
	 * threads so the navigation runs on the handler's thread.
	 */
	private final int MESSAGE_GOHOME = 0;
	private final int MESSAGE_GOREG = 1;
	private final int MESSAGE_EXIT = 2;
	private final int MESSAGE_ALERTREG = 3;
	private PreferencesManager prefManager;
	/**
	 * Passed to LoginUI as both "flag" and "isCancle"; each path that sends MESSAGE_GOREG sets it
	 * first.
	 */
	private boolean isTypeAdvice = true;

	/**
	 * prefManager must be assigned before updateVisitInfo, which reads the stored phone number
	 * from it. The three network calls are asynchronous, so their results arrive after this method
	 * returns.
	 */
	@Override
	public void initUIResource() {
		super.setContentView(R.layout.framework_welcome);
		prefManager = new PreferencesManager(this);
		updateVisitInfo();
		getShareKey();
		autoLogin();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.initUIResource();
	}

	/**
	 * Any failure while loading constants, modules or the IMSI is only logged, so currentImsi can
	 * stay "" and the screen still carries on.
	 */
	@Override
	public void initUIData() {
		super.initUIData();
		try {
			Constants.InitValue(this);
			Engine.init(this);
			ModuleController.getModule(getApplicationContext());
			ShellController.getShellItemList(getApplicationContext());
			currentImsi = Engine.getMe(getApplicationContext()).getImsi();

		} catch (Exception e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
	}

	/**
	 * Posts client details (enterprise id, phone, IMEI, user agent, version code) with a plain
	 * response handler, so the reply is ignored.
	 */
	private void updateVisitInfo() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ecid", "602727");
		contentValues.put("msisdn", prefManager.getUserNewPhone());
		contentValues.put("clienttype", "a");
		contentValues.put("imei", Engine.getIMEI(this));
		contentValues.put("ua", Engine.getUa());
		contentValues.put("version", Engine.getVersionCode(this));

		ResponseJsonClient.post(Constants.UPDATEECCLIENTVISITINFO, contentValues, false, new AsyncHttpResponseHandler());
	}

	/**
	 * The open-client broadcast goes out after onCreate has fully completed.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.sendBroadcast(new Intent("com.evdazo.tt.ec602727.android.braodcast_action_open_client"));
	}

	/**
	 * 短信注册
	 */
	public void smsRegister() {
		// flag decides the next screen. With regist type 1, AsyncUserThread runs on the calling
		// thread and its result becomes flag. For any other type it runs on a new thread and flag
		// is set true at once. The SMS counter is raised before sending, so failed sends are
		// counted too.
		boolean flag = false;
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The first carrier number is the default, so an unknown or null operator code still gets
		// a target.
		String toicp = Constants.REGIST_SEND_MESSAGE_PHONENUM_CMCC;
		String operator = mTelephonyMgr.getSimOperator();
		if (operator != null) {
			// 中国移动
			if (operator.equals("46000") || operator.equals("46002")) {
				toicp = Constants.REGIST_SEND_MESSAGE_PHONENUM_CMCC;
			}
			// 中国联通
			else if (operator.equals("46001")) {
				toicp = Constants.REGIST_SEND_MESSAGE_PHONENUM_UNICOM;
			}
			// 中国电信
			else if (operator.equals("46003")) {
				toicp = Constants.REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC;
			}
		}
		int versionCode = Engine.getVersionCode(getApplicationContext());
		// SMS body: a fixed prefix, the subscriber id, client type "a", the version code and the
		// enterprise id, joined by dashes.
		String smsMessage = "F3ZC-" + mTelephonyMgr.getSubscriberId() + "-a-" + versionCode + "-602727";
		prefManager.setRegistSMSTimes(prefManager.getRegistSMSTimes() + 1);
		int registType = prefManager.getUserRegistType();
		if (!toicp.equalsIgnoreCase("")) {
			if (SmsUtil.sendSMS(toicp, smsMessage)) {
				// Status 20 records that the registration SMS was sent.
				prefManager.setUserRegistStatus(20);
				if (registType == 1) {
					AsyncUserThread aut = new AsyncUserThread(getApplicationContext());
					flag = aut.run();
				} else {
					new Thread(new Runnable() {
						public void run() {
							AsyncUserThread aut = new AsyncUserThread(getApplicationContext());
							aut.run();
						}
					}).start();
					flag = true;
				}
			}
		}
		// If the send failed, type 1 users go to registration with isTypeAdvice false; other types
		// go home anyway.
		if (flag) {
			handler.sendEmptyMessage(MESSAGE_GOHOME);
		} else {
			if (prefManager.getUserRegistType() == 1) {
				isTypeAdvice = false;
				handler.sendEmptyMessage(MESSAGE_GOREG);
			} else {
				handler.sendEmptyMessage(MESSAGE_GOHOME);
			}
		}
	}

	/**
	 * Created on the activity's thread, so dialogs and navigation run there even when a background
	 * thread sent the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GOHOME:
				gotoHome();
				break;
			case MESSAGE_GOREG:
				gotoReg();
				break;
			// The positive button opens wireless settings for a result; onActivityResult then
			// launches the entrance screen. Cancel closes this activity.
			case MESSAGE_EXIT:
				new AlertDialog.Builder(WelcomeUI.this).setTitle("").setMessage(getResources().getText(R.string.msg_asyn_server))
						.setPositiveButton("设置", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUESTCODE_SETTING);
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									WelcomeUI.this.finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
				break;
			// Shows the registration text saved under "MCRegistDescription_PREFERENCE". The user
			// can accept SMS registration or choose manual registration, which opens LoginUI with
			// isTypeAdvice true.
			case MESSAGE_ALERTREG:
				String msg_reg = prefManager.getString("MCRegistDescription_PREFERENCE");
				new AlertDialog.Builder(WelcomeUI.this).setTitle("").setMessage(msg_reg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						smsRegister();
					}
				}).setNegativeButton("手动注册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						isTypeAdvice = true;
						gotoReg();
					}
				}).show();
				break;
			}
		}

	};

	/**
	 * Started by getNewECParams after login type and msisdn type are stored, because it copies
	 * both into Constants. It ends by sending exactly one navigation message; if an exception
	 * occurs, it sends MESSAGE_GOHOME instead.
	 */
	public class LoadingTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				try {
					// A different SIM than the stored one wipes the saved user info, so the next
					// check sees registration status 0 again.
					if (currentImsi != null && !prefManager.getSIMId("").equalsIgnoreCase(currentImsi)) {
						prefManager.resetUserInfo();
					}
					// Status 0 with network access fetches client parameters and, if that works,
					// moves to status 10 and syncs the user on this background thread. An already
					// registered client whose stored version differs only refreshes parameters on
					// a separate thread, so navigation is not held up.
					if (prefManager.getUserRegistStatus() == 0) {
						if (Engine.hasInternet(WelcomeUI.this)) {
							GetClientParams getclientparams = new GetClientParams(WelcomeUI.this);
							if (getclientparams.run()) {
								prefManager.setUserRegistStatus(10);
								AsyncUserThread aut = new AsyncUserThread(getApplicationContext(), true);
								aut.run();
							}
						}
					} else if (prefManager.getVersionCode() != Engine.getVersionCode(WelcomeUI.this)) {
						new Thread(new Runnable() {
							public void run() {
								GetClientParams getclientparams = new GetClientParams(WelcomeUI.this);
								if (getclientparams.run()) {
									AsyncUserThread aut = new AsyncUserThread(getApplicationContext(), true);
									aut.run();
								}
							}
						}).start();
					}
					Constants.loginType = prefManager.getUserLoginType();
					Constants.msisdnType = prefManager.getMsisdnType();
					// Push is only started when getShareKey has already filled the push key; that
					// request is asynchronous, so the key may still be empty here.
					if (!TextUtils.isEmpty(ClientConfig.getBaiduPushApiKey())) {
						PushManager.startWork(getApplicationContext(), 0, ClientConfig.getBaiduPushApiKey());
					}
					LogManager.d("registType-->判断");
					// Example: login type 1 with no user id always goes to registration. Login
					// type 2 with no user id goes there once, then marks the tip as shown so later
					// launches go home. Every other case goes home.
					if (Constants.loginType == 1 && TextUtils.isEmpty(prefManager.getUserNewId())) {
						isTypeAdvice = false;
						handler.sendEmptyMessage(MESSAGE_GOREG);
					} else if (Constants.loginType == 2 && TextUtils.isEmpty(prefManager.getUserNewId())
							&& !prefManager.getshowloadTipsStatue()) {
						isTypeAdvice = true;
						handler.sendEmptyMessage(MESSAGE_GOREG);
						prefManager.setShowLoadTipsStatue(true);
					} else {
						handler.sendEmptyMessage(MESSAGE_GOHOME);
					}
					LogManager.deleteSysLog(null);
				} catch (Exception e) {
					LogManager.logEx(e);
					e.printStackTrace();
					handler.sendEmptyMessage(MESSAGE_GOHOME);
				}
			} finally {
			}
			return null;
		}
	}

	/**
	 * Reached when returning from the settings screen. It launches the module entrance for the
	 * configured shell id, or HomeUI when no module matches, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String entranceClass = HomeUI.class.getName();
		String shellId = ShellController.getShellIDByShellConfig(this);
		if (ModuleController.getModule(getApplicationContext()).containsKey(StringUtil.convertToInt(shellId, 14))) {
			TTModule module = (TTModule) ModuleController.getModule(getApplicationContext()).get(StringUtil.convertToInt(shellId, 14));
			entranceClass = module.getModuleEnter();
		}
		intent.setClassName(getApplicationContext(), entranceClass);
		startActivity(intent);
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The new Handler belongs to the calling thread's looper, so this needs a looper thread. The
	 * handler and the HTTP callbacks call it that way.
	 */
	protected void gotoHome() {
		isManualReg = false;
		Handler handler = new Handler();
		DelayRunnable runable = new DelayRunnable();
		handler.postDelayed(runable, 500);
	}

	/**
	 * Same 500 ms delayed launch as gotoHome, but flagged to open LoginUI.
	 */
	protected void gotoReg() {
		isManualReg = true;
		Handler handler = new Handler();
		DelayRunnable runable = new DelayRunnable();
		handler.postDelayed(runable, 500);
	}

	/**
	 * Reads isManualReg and isTypeAdvice when it runs, not when it was posted, so the values set
	 * just before posting are the ones used.
	 */
	private class DelayRunnable implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent();
			if (isManualReg) {
				intent.setClass(getApplicationContext(), LoginUI.class);
				intent.putExtra("BName", " 取消");
				intent.putExtra("flag", isTypeAdvice);
				intent.putExtra("isCancle", isTypeAdvice);
				intent.putExtra("showbackextra", false);
			} else {
				String entranceClass = HomeUI.class.getName();
				String shellId = ShellController.getShellIDByShellConfig(WelcomeUI.this);
				// The shell id is saved as the module id before the entrance class is resolved
				// from the module map.
				prefManager.setModuleId(shellId);
				if (ModuleController.getModule(getApplicationContext())
						.containsKey(StringUtil.convertToInt(shellId, 14))) {
					TTModule module = (TTModule) ModuleController.getModule(getApplicationContext()).get(
							StringUtil.convertToInt(shellId, 14));
					entranceClass = module.getModuleEnter();
				}
				intent.setClassName(getApplicationContext(), entranceClass);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 获得所有分享平台的私钥
	 */
	private void getShareKey() {
		// Sends the GET with HTTP caching turned off, so the keys are fetched fresh each launch.
		// On success it DES-decrypts each account string and passes the results on for splitting.
		// It also copies the QQ app key, WeChat secret and the three login switches into
		// ClientConfig. Parse or decrypt errors are only logged.
		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ecid", "602727");
		mHttpUtils.send(HttpRequest.HttpMethod.GET, Constants.USER_LOGIN_AUTHORIZE, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (null != responseInfo) {
						String result = responseInfo.result;
						InLoginAuthorize response = new Gson().fromJson(result, InLoginAuthorize.class);
						if (null != response && response.isCodeSuccess()) {
							InLoginAuthorize entity = response.getData();
							String sinaKey = entity.getSinaWeiBoDeveloperAccount();
							String wechatKey = entity.getWeixinDeveloperAccount();
							String qqKey = entity.getQqDeveloperAccount();
							String baiduKey = entity.getBaiduDeveloperAccount();
							// The second argument is an empty string, so the Tencent Weibo branch
							// of initShareKeyAndCallBackUrl is skipped for this call.
							initShareKeyAndCallBackUrl(SecurityUtil.desDecrypt(sinaKey, "602727wg"), "", SecurityUtil.desDecrypt(qqKey, "602727wg"), SecurityUtil.desDecrypt(wechatKey, "602727wg"), SecurityUtil.desDecrypt(baiduKey, "602727wg"));
							ClientConfig.QQ_API_KEY = entity.getQqappkey();
							ClientConfig.WEIXIN_APP_SECRET = entity.getWechatsecret();
							ClientConfig.HAVE_QQ_LOGIN = entity.haveQQLogin();
							ClientConfig.HAVE_WECHAT_LOGIN = entity.haveWECHATLogin();
							ClientConfig.HAVE_SINA_LOGIN =  entity.haveSINALogin();
						} else {
							Log.d("welcomeUi", "failed");
						}

					}
				} catch (Exception e) {
					LogManager.logEx(e);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * 解析分享回传实体类
	 */
	private void initShareKeyAndCallBackUrl(String sinaWeiBoDeveloperAccount, String tWeiBoDeveloperAccount,
			String qQDeveloperAccount, String weiXinDeveloperAccount, String baiduDeveloperAccount) {
		// Each account string is split on a literal "|"; split takes a regex, so the pipe is
		// escaped. Example: "k|s|u" gives key k, secret s and callback u. A Sina string with fewer
		// than three parts leaves the old values unchanged.
		if (!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)) {
			String[] shareData = sinaWeiBoDeveloperAccount.split("\\|");
			if (shareData.length >= 3) {
				ClientConfig.SINA_WEIBO_CALLBACK_URL = shareData[2];
				ClientConfig.SINA_WEIBO_KEY = shareData[0];
				ClientConfig.SINA_WEIBO_SECRET = shareData[1];
				Log.d("womalegeb", "url==>" + ClientConfig.SINA_WEIBO_CALLBACK_URL);
				Log.d("womalegeb", "SINA_WEIBO_KEY==>" + ClientConfig.SINA_WEIBO_KEY);
			}
		}

		if (!TextUtils.isEmpty(tWeiBoDeveloperAccount)) {
			String[] shareData = tWeiBoDeveloperAccount.split("\\|");
			if (shareData.length >= 2) {
				ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK = "null";
				ClientConfig.TENCENT_WEIBO_CONSUME_KEY = shareData[0];
				ClientConfig.TENCENT_WEIBO_CONSUME_SECRET = shareData[1];
			}
		}

		if (!TextUtils.isEmpty(qQDeveloperAccount)) {
			String[] shareData = qQDeveloperAccount.split("\\|");
			if (shareData.length >= 2) {
				ClientConfig.QQZONE_CONSUME_KEY = shareData[0];
				ClientConfig.QQZONE_CONSUME_SECRET = shareData[1];
			}
		}

		if (!TextUtils.isEmpty(weiXinDeveloperAccount)) {
			String[] shareData = weiXinDeveloperAccount.split("\\|");
			// The length check still matters: "|".split("\\|") returns an empty array, so reading
			// index 0 would throw.
			if (shareData.length >= 1) {
				ClientConfig.WEIXIN_APP_ID = shareData[0];
			}
			LogManager.d("ClientConfig.WEIXIN_APP_ID  =" + ClientConfig.WEIXIN_APP_ID);
		}
		if (!TextUtils.isEmpty(baiduDeveloperAccount)) {
			String[] shareData = baiduDeveloperAccount.split("\\|");
			if (shareData.length >= 1) {
				ClientConfig.BAIDU_PUSH_API_KEY = shareData[0];
			}
			LogManager.d("ClientConfig.BAIDU_PUSH_API_KEY = " + ClientConfig.BAIDU_PUSH_API_KEY);
		}
	}
	
	/**
	 * Swallowing the back key stops the user from leaving the splash screen before navigation
	 * happens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * showLoading and hideLoading bracket the request. On status 0 the user id and phone are
	 * stored and the push channel is bound. Both outcomes end in getNewECParams: the finally block
	 * runs it even when parsing throws, and onFailure calls it too.
	 */
	protected void autoLogin() {
		InAutoLogin request = new InAutoLogin();
		request.setECID("602727");
		request.setIMEI(Engine.getIMEI(this));
		APIClient.post("app/app_terminal_login!autoLogin.action", request, new AsyncHttpResponseHandler() {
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
					OutAutoLogin out = JSON.parseObject(content, OutAutoLogin.class);
					if (out.getBean().getStatus() == 0 ) {
						prefManager.setUserNewId(out.getBean().getUserId());
						prefManager.setUserNewPhone(out.getBean().getMsisdn());
						BdPushBindManager.bindChannelId(prefManager.getBaiduPushChannelId(), out.getBean().getUserId(), out.getBean().getMsisdn());
					}
				} catch (Exception e) {
					return;
				} finally {
					getNewECParams(WelcomeUI.this);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				getNewECParams(WelcomeUI.this);
			}
		});
	}

	/**
	 * 获取企业参数（注册类型、号码类型），成功后启动加载任务
	 * 
	 * @param context
	 */
	private void getNewECParams(Context context) {
		// This local prefManager hides the field and is built from the passed context. On success
		// the register and msisdn types are stored and LoadingTask starts. If "info" is missing,
		// optJSONObject returns null, the next call throws, and the catch goes straight home
		// without running LoadingTask. A missing key inside "info" reads as 0 through optInt. A
		// network failure shows the error dialog and starts no navigation.
		PreferencesManager prefManager = new PreferencesManager(context);
		ContentValues contentValues = new ContentValues();
		contentValues.put("ECID", "602727");
		ResponseJsonClient.post(ClientConfig.Global_ServerDomain + Constants.USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS, contentValues, false,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject msg = new JSONObject(content).optJSONObject("info");
							int registType = msg.optInt("registtype");
							int msisdnType = msg.optInt("msisdntype");
							prefManager.setUserLoginType(registType);
							prefManager.setMsisdnType(msisdnType);
							LogManager.d("registType-->" + registType + "---msisdnType->" + msisdnType);
							new LoadingTask().execute("");
						} catch (Exception e) {
							e.printStackTrace();
							gotoHome();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showNetErrorDialog(R.string.global_failed_network);
					}
				});
	}
}
