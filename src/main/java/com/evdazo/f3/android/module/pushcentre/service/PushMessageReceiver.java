/*
 * Handles broadcasts from the push SDK and from the app itself, choosing a branch by intent action
 * inside onReceive. Push messages arrive as Base64 text holding JSON, become a TTMessageNotify and
 * go to TTMsgManager. A bind result either starts a background sync of the channel and user ids to
 * the module server or, on failure, retries registration. regBaiduApi first asks the server for an
 * encrypted API key, then starts the push SDK and sets its tag. The context and preference fields
 * are reassigned at the top of every onReceive, and the helper methods and anonymous callbacks
 * read them, so they depend on onReceive having run first.
 */
package com.evdazo.f3.android.module.pushcentre.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.PushService;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.module.pushcentre.GetMsgNotifyThread;
import com.evdazo.f3.android.module.pushcentre.InboxIconUI;
import com.evdazo.f3.android.module.pushcentre.TTMessageNotify;
import com.evdazo.f3.android.module.pushcentre.TTMsgManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.SecurityUtil;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.base.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class PushMessageReceiver extends BroadcastReceiver{
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * Context of the latest onReceive; regBaiduApi, showNotification and the HTTP callbacks read
	 * it later.
	 */
	private Context context;

	private PushbPreferences manager;

	/**
	 * Counts registration retries after failed binds. The check "<= 5" passes for values 0 through
	 * 5, so one instance retries at most six times.
	 */
	private int reRegCount = 0;

	private PreferencesManager appPreferenceManager;

	AlertDialog.Builder builder;

	App mApp = null;

	@Override
	public void onReceive(final Context context, Intent intent) {

		
		// Any exception in any branch, such as a null action or missing extras, is only logged
		// here, so the receiver never throws out of onReceive.
		try{
		this.context = context;
		appPreferenceManager = new PreferencesManager(context);
		manager = new PushbPreferences(context);
		mApp =  (App) context.getApplicationContext();

		if(intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")){
			//接收到的推送消息，内容为Base64编码的JSON
			String message = intent.getExtras().getString("message_string");
			LogManager.logSysInfo("message--"+message);
			
			TTMessageNotify msg = new TTMessageNotify();
			
			try {
				
				// Both "fromuser" and "message" must be present in the decoded JSON; otherwise
				// getString throws JSONException and the message is logged but never delivered.
				String  jsonMessage = new String(Base64.decode(message));
			
				JSONObject contentJson = new JSONObject(jsonMessage);
				
				String fromUser = contentJson.getString("fromuser");
				String msgContent = contentJson.getString("message");
				
				msg.setFromUserId(fromUser);
				msg.setMsgContent(msgContent);
				LogManager.logSysInfo("msg--"+msg);
				TTMsgManager.receiveMessage(context,msg);
				
			} catch (JSONException e) {
				Log.d(TAG,"PushB 收到内容非法" + message);
				LogManager.logSysInfo("JSONException"+message);
				
			}
		}else if(intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")){
			
			//处理绑定等方法的返回数据
			String method = intent.getStringExtra("method");
			LogManager.logSysInfo("处理绑定等方法的返回数据"+method);
			if("method_bind".equals(method)){
				// The code is read from the "error_msg" extra and defaults to 0 when absent, which
				// the branch below treats as a successful bind.
				int errorCode = intent.getIntExtra("error_msg", 0);
				// If the "content" extra is absent, the resulting exception is caught by the outer
				// handler and the bind result is dropped.
				String content = new String(intent.getByteArrayExtra("content"));
				LogManager.logSysInfo("绑定成功-返回内容"+content);
				
				//content是绑定结果的JSON，response_params中含有appid、user_id、channel_id
				
				if(errorCode==0){
					try {
						JSONObject jsonContent = new JSONObject(content);
						JSONObject params = jsonContent.getJSONObject("response_params");
						
						String appid = params.getString("appid");
						String channelid = params.getString("channel_id");
						String userid = params.getString("user_id");
						// The sync runs on a new thread so that the request in
						// SyncPushNotification does not block onReceive; the lambda captures the
						// three ids parsed above.
						new Thread(() -> SyncPushNotification(appid, channelid, userid)).start();
					} catch (JSONException e) {
	
						LogManager.logSysInfo("JSONException 绑定失败，重新绑定");
						// Missing keys in an otherwise successful bind result are treated like a
						// failed bind and retried under the same limit.
						if(reRegCount <= 5){
							reRegCount++;
							regBaiduApi();
						}
					}
				}else if(errorCode == 30607){
					// Only error code 30607 triggers a retry; any other non-zero code is just
					// logged below.
					LogManager.logSysInfo("pushb 绑定失败，重新绑定");
					if(reRegCount <= 5){
						reRegCount++;
						regBaiduApi();
					}
				}
				
				LogManager.logSysInfo("baidu Bind  errorCode="+errorCode+" "+content);
			}
			
		}else if(intent.getAction().equals("com.evdazo.tt.ec602727.android.braodcast_action_open_client")||"com.evdazo.tt.ec602727.ASYNC_USER_SUCCESS".equalsIgnoreCase(intent.getAction())){
			LogManager.logSysInfo("收到广播------："+intent.getAction());
			// Registration goes ahead when either the stored user id or the password is non-empty;
			// only both empty skips it.
			if(!"".equals(appPreferenceManager.getUserId(""))||!"".equals(appPreferenceManager.getUserPassword(""))){
				if("".equals(appPreferenceManager.getString("baidu_push_channelid"))&&"".equals(appPreferenceManager.getString("baidu_push_userid"))){
					// This check only logs; registration below runs whether or not ids are already
					// stored.
					LogManager.logSysInfo("需要注册PushB信息-------");
				}
				regBaiduApi();
				// PushService is started after the registration request is sent, without waiting
				// for its HTTP result.
				context.startService(new Intent(context, PushService.class));
			}else{
				LogManager.logSysInfo("收到广播--用户信息为空，无法注册PushB----");
			}
			
		}else if(intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")){
			//通知被点击事件
			Log.d(TAG,"intent=" + intent.toUri(0));
			LogManager.logSysInfo("通知用户点击事件处理="+intent.toUri(0));
		}else if(intent.getAction().equals("com.evdazo.tt.ec602727.android.braodcast_action_open_pushb")){
			
			// Fetching of message notifications is handed to a GetMsgNotifyThread started here.
			GetMsgNotifyThread getNotify = new GetMsgNotifyThread(context,"0",false, false);
			getNotify.start(); 
		}
		}catch(Exception e){
			LogManager.logSysInfo("pushb"+e.toString());
		}
	}
	
	/**
	 * Posts ecid, msisdn and imei to the module interface server. On success the returned key is
	 * stored, decrypted and used to start the push SDK, and the SDK's bind result comes back later
	 * as a RECEIVE broadcast with method "method_bind".
	 */
	private void regBaiduApi(){
		//注册百度推送
		ContentValues cv = new ContentValues();
		cv.put("ecid", "602727");
		cv.put("msisdn",appPreferenceManager.getUserId(""));
		cv.put("imei",Constants.imei);
		
		final String interfaceUrl = Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_GetECParams;
		ResponseJsonClient.post(interfaceUrl, cv, false,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							LogManager.d("onSuccess:"+response.toString());
							
							String baiduapikey = response.getString("baiduapikey");
							
							// The key is saved still encrypted and before the empty check, so an
							// empty reply overwrites any stored key.
							PushMessageReceiver.this.appPreferenceManager.savePreference("baidu_push_apikey",baiduapikey);
							
			    			LogManager.logSysInfo(interfaceUrl
									+ " baiduapikey=========602727");
							
							// An empty key skips startWork and setTags, leaving push unstarted for
							// this registration.
							if (!"".equals(baiduapikey)) {
								String apiKey = SecurityUtil.desDecrypt(baiduapikey,"DES_KEY_PLACEHOLDER");
									
									PushManager.startWork(PushMessageReceiver.this.context,
											0,
											apiKey);
									List<String> tags = new ArrayList<String>();
									tags.add("602727");
									PushManager.setTags(PushMessageReceiver.this.context,tags);

							}
						} catch (final Exception e) {
							LogManager.logEx(e);
							LogManager.logSysInfo("Exception==" + e.toString());
						}
						// Reached even when parsing or startup fails, because those exceptions are
						// caught above.
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onCache(String responseBody) {
						super.onCache(responseBody);

					}

				});
	}
	
	/**
	 * Posts a notification that opens InboxIconUI on the inbox tab. Sound and vibration are added
	 * only while the App notify state is 0; the state is then set to 1, so later calls stay silent
	 * until something resets it.
	 */
	private void showNotification(int iconId, String text) {
		String title ="新消息";
		NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent clickintent = new Intent(context, InboxIconUI.class); 
		Bundle bundle = new Bundle(); 
		bundle.putString("showtab", "inbox"); 
		clickintent.putExtras(bundle); 
		clickintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, clickintent, 0); 
		Notification myNoti = new Notification(); 
		myNoti.icon = iconId;
		myNoti.tickerText = text; 

		//0表示当前没有正在提示的通知
		if(mApp.getNotify_State() == 0){
			
			if (manager.getSettingSoundAlert()) {
				// Vibration is only considered when the sound setting is on; vibrate alone never
				// applies here.
				myNoti.defaults = Notification.DEFAULT_SOUND;
				boolean vibrateVariable= manager.getSettingVibrateAlert();
				if (vibrateVariable) {
					Vibrator vibrator = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					// Waits 10 ms, vibrates 100 ms, pauses 20 ms, vibrates 200 ms; -1 means the
					// pattern is not repeated.
					vibrator.vibrate(new long[] { 10, 100, 20, 200 }, -1);
				}
			} 
		}
		
		
		// recoverBuilder carries the icon, ticker and defaults set above into the builder, which
		// then adds title, text and click intent.
		myNoti = Notification.Builder.recoverBuilder(context, myNoti).setContentTitle(title).setContentText(text).setContentIntent(appIntent).build();
		// The fixed id 0 makes each new notification replace the one already shown.
		notiManager.notify(0, myNoti);
		
		mApp.setNotify_State(1);
	}
	
	/**
	 * Sends the platform, IMSI, login msisdn and the bind ids to the server. The ids travel in the
	 * Response tag as "channel,user,appid" so that parseXML can store them once the server reports
	 * success.
	 */
	private void SyncPushNotification(final String appid,final String channelId,final String userId) {
		if (channelId.equals(appPreferenceManager.getString("baidu_push_channelid"))) {
		}
		final String interfaceUrl = Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_SyncPushNotification;

		ContentValues values = new ContentValues();
		values.put("platform", "a");
		values.put("Imsi", Engine.getMe(context).getImsi());
		values.put("ECECCID", "602727");
		values.put("LoginMsisdn",appPreferenceManager.getUserId(""));
		values.put("baidu_channelid", channelId);
		values.put("baidu_userid", userId);
		Response response = new Response() {

			@Override
			public Response parseXML(Document document) {
				Response response = new Response();
				try {
					// getDefaultNode fills the new local Response, while getTag() reads this
					// anonymous object's tag set below; stored ids change only when the result is
					// a success.
					getDefaultNode(document, response);
					if (response.isResult()) {
						if (getTag() != null && !"".equals(getTag().toString())) {
							// For example, the tag "c1,u1,a1" splits into ["c1","u1","a1"], saved
							// as channel id, user id and app id in that order.
							String[] arr = getTag().toString().split(",");
							//存入储存器
							PushMessageReceiver.this.appPreferenceManager.savePreference("baidu_push_channelid",arr[0]);
							PushMessageReceiver.this.appPreferenceManager.savePreference("baidu_push_userid",arr[1]);
							PushMessageReceiver.this.appPreferenceManager.savePreference("baidu_push_appid",arr[2]);
						}
					}
				} catch (Exception ex) {
					LogManager.logEx(ex);
					LogManager.logSysInfo("Exception===" + ex.toString());
					LogManager.e(getClass(), ex.toString());
				}
				return response;
			}

		};
		try {
			// The tag has to be set before execute because parseXML reads it while handling the
			// reply.
			response.setTag(channelId + "," + userId+","+appid);
			response.execute(interfaceUrl, values);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogManager.logSysInfo("Exception===" + e.toString());
			LogManager.e(getClass(), e.toString());
		}
	}
	
}
