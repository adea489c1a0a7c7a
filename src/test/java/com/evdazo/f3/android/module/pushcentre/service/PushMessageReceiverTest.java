package com.evdazo.f3.android.module.pushcentre.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushService;
import com.evdazo.f3.android.module.pushcentre.TTMessage;
import com.evdazo.f3.android.module.pushcentre.TTMsgManager;
import com.evdazo.f3.android.util.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.server.Push;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
	static {
		Stand.server();
	}

	private Application app;

	@Before
	public void loggedIn() {
		Push.reset();
		app = RuntimeEnvironment.getApplication();
		new PreferencesManager(app).setUserNewId("10001");
		new PreferencesManager(app).setUserNewPhone("13800138000");
	}

	/** What the Baidu service delivers for a pushed message: Base64 of {"fromuser","message"}. */
	public static void push(Context context, String pushId) {
		String json = "{\"fromuser\":\"602727\",\"message\":\"" + pushId + "\"}";
		Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		intent.putExtra("message_string", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
		context.sendBroadcast(intent);
	}

	static List<TTMessage> messages(Context context) {
		ArrayList<TTMessage> list = new ArrayList<TTMessage>();
		TTMsgManager.getMessageList(context, list, "", 100, 0);
		return list;
	}

	@Test
	public void openingTheClientRegistersWithBaiduAndTheBindIsSynced() {
		app.sendBroadcast(new Intent("com.evdazo.tt.ec602727.android.braodcast_action_open_client"));
		Stand.waitFor(() -> "stub-baidu-push-api-key".equals(PushManager.apiKey));
		assertTrue(PushManager.tags.contains("602727"));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		bind.putExtra("method", "method_bind");
		bind.putExtra("error_msg", 0);
		bind.putExtra("content", "{\"response_params\":{\"appid\":\"app-1\",\"channel_id\":\"chan-9\",\"user_id\":\"bd-7\"}}".getBytes());
		app.sendBroadcast(bind);
		PreferencesManager pre = new PreferencesManager(app);
		Stand.waitFor(() -> "app-1".equals(pre.getString("baidu_push_appid")));
		assertEquals("chan-9", pre.getBaiduPushChannelId());
		assertEquals("bd-7", pre.getBaiduPushUserId());
		assertEquals("chan-9", Push.binding("13800138000").get("baidu_channelid"));
	}

	@Test
	public void aPushedMessageIsStoredFetchedCountedUnreadAndNotified() {
		push(app, "P1001");
		Stand.waitFor(() -> messages(app).size() == 1 && messages(app).get(0).getStatus() == 80);
		TTMessage msg = messages(app).get(0);
		assertEquals("端午节放假安排", msg.getSubject());
		assertEquals(1, msg.getType());
		assertTrue(new File(Constants.TT_STORE + msg.getFolderName() + "/Index.htm").exists());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Stand.waitFor(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("您有 1 条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);

		push(app, "P1001");
		Stand.waitFor(() -> true);
		assertEquals(1, messages(app).size());
	}
}
