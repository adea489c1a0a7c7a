/*
 * Reacts to the app's own message broadcasts by action. A received TTMessage is passed to
 * GetMsgTask, send failure and success are shown as toasts, and a new-message signal counts
 * matching rows in the local t_msg table and shows that count in a notification.
 */
package com.evdazo.f3.android.module.pushcentre.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.module.pushcentre.GetMsgTask;
import com.evdazo.f3.android.module.pushcentre.InboxIconUI;
import com.evdazo.f3.android.module.pushcentre.TTMessage;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec602727.android.R;

public class TTBroadcastReceiver extends BroadcastReceiver{

	private Context context;
	private PushbPreferences appPreferenceManager;
	App mApp = null;

		
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
			String action = intent.getAction();
			
			LogManager.d("action:"+action);
			LogManager.logPushForGeiTui("receiver download message command");
			// Preferences are reread on every broadcast, so showNotification uses the current
			// sound and vibrate settings.
			appPreferenceManager = new PushbPreferences(context);
			mApp =  (App) context.getApplicationContext();
			
			if("com.evdazo.tt.ec602727.android.braodcast_pushb_action_receive_msg".equalsIgnoreCase(action)){
				//交给GetMsgTask处理收到的消息
				Bundle b = intent.getExtras(); 
				// With no extras the message is skipped; otherwise the task receives whatever is
				// stored under "TTMessage".
				if(b != null){
					TTMessage ttMessage = (TTMessage)b.getSerializable("TTMessage");
					
					GetMsgTask msgTask = new GetMsgTask(context);
					msgTask.execute(ttMessage);
				}
			}else if("com.evdazo.tt.ec602727.android.braodcast_action_send_msg_fail".equalsIgnoreCase(action)){
				Bundle b = intent.getExtras(); 
				intent.getExtras(); 
				try{
				// The toast text comes from the "errercode" extra; a non-String value throws
				// ClassCastException, which is only logged.
				Toast.makeText(context, (String) b.get("errercode"), Toast.LENGTH_SHORT).show();
				}catch(Exception ex){
					LogManager.logEx(ex);
				}
			}else if("com.evdazo.tt.ec602727.android.braodcast_action_send_msg_done".equalsIgnoreCase(action)){
				try{
				Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
				}catch(Exception ex){
					LogManager.logEx(ex);
				}
			}else if("com.evdazo.tt.ec602727.android.braodcast_pushb_action_received_new_message".equalsIgnoreCase(action)){
				DataBaseHelper helper = null;							
				Cursor cursor = null;
				try{
					try{
						helper = new DataBaseHelper(context);
						
						// Matches rows with is_received = 1 and status 80, 70 or 60; a count of 3
						// gives the text "您有 3 条新消息".
						String sqlWhere = "is_received= ? and (status = ?  or status = ?  or status= ? )";
						String[] whereValue = {String.valueOf(1),String.valueOf(80),String.valueOf(70),String.valueOf(60)};
						cursor = helper.selectByConditions("t_msg",sqlWhere,whereValue);
						// The notification is posted even when the count is 0.
						showNotification(R.drawable.icon, "您有 " + cursor.getCount() + " 条新消息");
					}catch(Exception ex){
						LogManager.logEx(ex);
					}finally{
						cursor.close();
						helper.close();
					}
				}catch(Exception ex){
					LogManager.logEx(ex);
				}
			}
		
		
	}

	/**
	 * Maps the two settings to notification defaults: both on gives sound plus vibrate, one on
	 * gives that one alone, and neither leaves defaults at 0.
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

		boolean vibrateVariable= appPreferenceManager.getSettingVibrateAlert();

		if(appPreferenceManager.getSettingSoundAlert()&&vibrateVariable){
			myNoti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		}
		else if(appPreferenceManager.getSettingSoundAlert())
			myNoti.defaults = Notification.DEFAULT_SOUND;
		else if(vibrateVariable)
			myNoti.defaults = Notification.DEFAULT_VIBRATE;
		
		// Assigning the flag replaces any other flags; with it, updating a notification already
		// shown does not alert again.
		myNoti.flags  = Notification.FLAG_ONLY_ALERT_ONCE;	
		
	
		myNoti = Notification.Builder.recoverBuilder(context, myNoti).setContentTitle(title).setContentText(text).setContentIntent(appIntent).build();
		// Id 0 is also used by PushMessageReceiver.showNotification, so notifications from either
		// receiver replace each other.
		notiManager.notify(0, myNoti); 
	}
}
