package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.server.Framework;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest {
	static {
		Stand.server();
	}

	private static final String IMEI = "860000000000001";

	@Before
	public void device() {
		imei(IMEI);
	}

	private static void imei(String imei) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, imei);
	}

	@After
	public void restore() {
		Framework.data().addProperty("registtype", 3);
	}

	private Intent splash() {
		WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		Stand.waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
		return shadowOf(ui).getNextStartedActivity();
	}

	@Test
	public void splashLogsTheVisitFetchesKeysAndGoesToTheConfiguredShell() {
		int visits = Framework.visits().size();
		Intent next = splash();
		assertEquals("com.evdazo.f3.android.module.shellh.HomeUI", next.getComponent().getClassName());
		assertEquals(visits + 1, Framework.visits().size());
		assertEquals(IMEI, Framework.visits().get(visits).get("imei"));
		assertEquals("wxf3ec6027270a1b2c", ClientConfig.WEIXIN_APP_ID);
		assertEquals("http://app.example/sina/callback", ClientConfig.SINA_WEIBO_CALLBACK_URL);
	}

	@Test
	public void forcedRegistrationWithoutAUserGoesToLogin() {
		Framework.data().addProperty("registtype", 1);
		assertEquals(LoginUI.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void autoLoginRestoresTheUserLastSignedInOnThisDevice() throws Exception {
		imei("860000000000002");
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/app_terminal_login!login.action").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"Msisdn\":\"13800138000\",\"Password\":\"123456\",\"IMEI\":\"860000000000002\"}".getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		Framework.data().addProperty("registtype", 1);
		assertEquals("com.evdazo.f3.android.module.shellh.HomeUI", splash().getComponent().getClassName());
		assertEquals("10001", new PreferencesManager(RuntimeEnvironment.getApplication()).getUserNewId());
	}

	@Test
	public void serverDownShowsTheNetworkFailureDialog() {
		String server = ClientConfig.Global_ServerDomain;
		ClientConfig.Global_ServerDomain = "http://127.0.0.1:1";
		try {
			WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class).setup().get();
			Stand.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(ui.getString(R.string.global_failed_network), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Stand.waitFor(() -> true);
			assertTrue(ui.isFinishing());
		} finally {
			ClientConfig.Global_ServerDomain = server;
		}
	}
}
