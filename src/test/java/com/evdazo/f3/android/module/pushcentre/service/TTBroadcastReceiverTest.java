package com.evdazo.f3.android.module.pushcentre.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.NotifySettingUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Push;

@RunWith(RobolectricTestRunner.class)
public class TTBroadcastReceiverTest {
	static {
		Stand.server();
	}

	@Test
	public void theNewMessageNotificationSoundsAndVibratesAsTheSettingsScreenSays() {
		Push.reset();
		Application app = RuntimeEnvironment.getApplication();
		new PreferencesManager(app).setUserNewId("10001");
		new PreferencesManager(app).setUserNewPhone("13800138000");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotifySettingUI settings = Robolectric.buildActivity(NotifySettingUI.class).setup().get();

		settings.findViewById(R.id.vibrate_cb).performClick();
		PushMessageReceiverTest.push(app, "P1001");
		Stand.waitFor(() -> shadowOf(nm).getNotification(0) != null);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, shadowOf(nm).getNotification(0).defaults);

		settings.findViewById(R.id.voice_cb).performClick();
		PushMessageReceiverTest.push(app, "P1002");
		Stand.waitFor(() -> shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("您有 2 条新消息"));
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, n.flags & Notification.FLAG_ONLY_ALERT_ONCE);
	}
}
