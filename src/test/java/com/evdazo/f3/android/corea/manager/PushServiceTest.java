package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.module.pushcentre.TTMessage;
import com.evdazo.f3.android.module.pushcentre.TTMsgManager;
import com.evdazo.f3.android.module.pushcentre.TTViewUI;
import com.evdazo.f3.android.module.pushcentre.service.PushMessageReceiverTest;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import stub.server.Push;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	static {
		Stand.server();
	}

	private static int received(Application app) {
		ArrayList<TTMessage> list = new ArrayList<TTMessage>();
		TTMsgManager.getMessageList(app, list, "", 100, 0);
		int done = 0;
		for (TTMessage m : list) {
			done += m.getStatus() >= 80 ? 1 : 0;
		}
		return done;
	}

	@Test
	public void theServiceThatTheClientStartsPollsForNewMessagesAndSendsTheLogsTheServerAsksFor() throws Exception {
		Push.reset();
		Application app = RuntimeEnvironment.getApplication();
		new PreferencesManager(app).setUserNewId("10001");
		new PreferencesManager(app).setUserNewPhone("13800138000");
		PushMessageReceiverTest.push(app, "P1002");
		Stand.waitFor(() -> received(app) == 1);
		ArrayList<TTMessage> one = new ArrayList<TTMessage>();
		TTMsgManager.getMessageList(app, one, "", 1, 0);
		Intent open = new Intent(app, TTViewUI.class).putExtra("item", one.get(0));
		WebView web = (WebView) Robolectric.buildActivity(TTViewUI.class, open).setup().get().findViewById(R.id.tt_view_webview);
		String link = "http://127.0.0.1/PushB/ReceiveNMSContent?PushID=P1002";
		Files.write(new File(app.getFilesDir(), "user_log").toPath(), "[\"cut short\n".getBytes());
		web.getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(1, LogManager.getUserLog(app, System.currentTimeMillis()).size());
		Push.command("13800138000", "CMD_UPLOAD_VIEW_LOG");
		Push.command("13800138000", "CMD_UPLOAD_SYSTEM_LOG");

		app.sendBroadcast(new Intent("com.evdazo.tt.ec602727.android.braodcast_action_open_client"));
		Stand.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService());
		service.create().startCommand(0, 1);
		Stand.waitFor(() -> received(app) == 5);
		Stand.waitFor(() -> !Push.userLogs().isEmpty() && Push.systemLogs().size() == 1);
		assertTrue(Push.userLogs().get(0), Push.userLogs().get(0).endsWith("[VIEW][Android][13800138000][M1002][P1002][" + link + "]"));
		Stand.waitFor(() -> LogManager.getUserLog(app, System.currentTimeMillis()).isEmpty());
		Map<String, String> sys = Push.systemLogs().get(0);
		assertEquals("2", sys.get("CmdID"));
		assertEquals("log", sys.get("FileExtension"));
		service.destroy();
	}
}
