/*
 * Builds a custom Baidu push notification style and installs it as the push service's default
 * builder, but only when a Baidu push API key is configured; otherwise it only logs. The layout
 * and view ids are looked up by name at runtime. Sound and vibration are turned off according to
 * the caller's flags. Each call replaces the previously installed default builder.
 */
package com.evdazo.f3.android.corea.receiver.baiduPush;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.LogManager;

public class F3PushSetting {

	/**
	 * 调整自定义通知样式
	 * @param _ctx   context
	 * @param _bVibrates 是否震动
	 * @param _bSound    是否播放声音
	 */
	public static void updateNotificationSetting(Context _ctx, boolean _bVibrates, boolean _bSound) {
	    
	    // 自定义通知样式 更多参见文档描述
		if(!TextUtils.isEmpty(ClientConfig.getBaiduPushApiKey())) {
			// Ids are resolved by name from the app's own package, so getIdentifier returns 0 for
			// any layout or id the package lacks.
			Resources res = _ctx.getResources();
			String pkgName = _ctx.getPackageName();
			CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
					res.getIdentifier("framework_push_notification_view", "layout", pkgName),
					res.getIdentifier("icon_iv", "id", pkgName), 
					res.getIdentifier("title_tv", "id", pkgName),
					res.getIdentifier("content_tv", "id", pkgName));
		    
		    // Auto-cancel removes the notification from the shade once the user taps it.
		    cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		    // The status bar icon is the app's launcher icon, taken from its ApplicationInfo.
		    cBuilder.setStatusbarIcon(_ctx.getApplicationInfo().icon);
		    
		    if(!_bSound) { // 通知声音
			    cBuilder.setNotificationSound("");
		    }
		    if(!_bVibrates) { // 通知震动
		        cBuilder.setNotificationVibrate(null);
		    }
		    
		    PushManager.setDefaultNotificationBuilder(_ctx.getApplicationContext(), cBuilder);
		} else {
			LogManager.d(F3PushSetting.class,"updateNotificationSetting fail as there is not baidu push api key found.");
		}
	}
}
