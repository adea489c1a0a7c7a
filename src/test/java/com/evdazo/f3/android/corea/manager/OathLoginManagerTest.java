package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.AccountManagerUI;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.WelcomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonObject;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class OathLoginManagerTest {
	static {
		Stand.server();
	}

	/** The app's start: WelcomeUI fetches the providers' keys (the shell follows). */
	public static void startApp() {
		if (!ClientConfig.HAVE_QQ_LOGIN || ClientConfig.TENCENT_WEIBO_CONSUME_KEY.isEmpty()) {
			WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
			Stand.waitFor(() -> ClientConfig.HAVE_QQ_LOGIN && !ClientConfig.TENCENT_WEIBO_CONSUME_KEY.isEmpty()
					&& shadowOf(welcome).peekNextStartedActivity() != null);
		}
	}

	@After
	public void defaultTestUser() {
		System.clearProperty("stub.openid");
	}

	/** The personal centre as the shell opens it, then its login screen; the provider's test user is openId. */
	private static LoginUI loginFromCentre(CentreUI[] centre, String openId) {
		startApp();
		System.setProperty("stub.openid", openId);
		centre[0] = Robolectric.buildActivity(CentreUI.class, new Intent().putExtra("module_type", 10)
				.putExtra("title", "我的")).setup().get();
		centre[0].findViewById(R.id.notLoginTxt).performClick();
		return Stand.next(centre[0]);
	}

	/** A call of the stand-in user centre (api.example app/...), as a fixture. */
	public static String call(String action) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/" + action).openConnection();
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Plays the host: builds the screen that `from` started for a result and hands its result back. */
	public static void answer(Activity from) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, request.intent).setup().get();
		shadowOf(from).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** After the sign-in LoginUI hands back to the centre, which shows the signed-in user. */
	private static void backInCentre(CentreUI centre, LoginUI login, String openIdKey, String userName) {
		Stand.waitFor(login::isFinishing);
		String id = new PreferencesManager(login).getUserNewId();
		assertEquals(System.getProperty("stub.openid"), Users.snapshot(id).get(openIdKey).getAsString());
		shadowOf(centre).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		TextView name = centre.findViewById(R.id.userName);
		Stand.waitFor(() -> userName.equals(name.getText().toString()));
	}

	@Test
	public void signInWithWeChat() {
		CentreUI[] centre = new CentreUI[1];
		LoginUI login = loginFromCentre(centre, "wx-openid-demo");
		login.findViewById(R.id.login_wechat_iv).performClick();
		Stand.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Stand.next(login);
		backInCentre(centre[0], login, "weixinopen_openid", "微信用户");
		assertEquals("10003", new PreferencesManager(login).getUserNewId());
		// the authorization code reaches this app alone
		assertEquals(login.getPackageName(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(sent -> "weixin_oathLogin".equals(sent.getAction())).findFirst().get().getPackage());
	}

	@Test
	public void signInWithQQ() throws Exception {
		CentreUI[] centre = new CentreUI[1];
		LoginUI login = loginFromCentre(centre, "qq-signin");
		login.findViewById(R.id.login_qq_iv).performClick();
		answer(login);
		backInCentre(centre[0], login, "qq_openid", "测试用户");
	}

	@Test
	public void signInWithSina() throws Exception {
		CentreUI[] centre = new CentreUI[1];
		LoginUI login = loginFromCentre(centre, "sina-signin");
		login.findViewById(R.id.login_weibo_iv).performClick();
		answer(login);
		backInCentre(centre[0], login, "sina_openid", "测试用户");
	}

	@Test
	public void aSignInLeftInTheProvidersAppFailsAndLeavesTheUserOut() {
		CentreUI[] centre = new CentreUI[1];
		LoginUI login = loginFromCentre(centre, "qq-cancel");
		login.findViewById(R.id.login_qq_iv).performClick();
		shadowOf(login).callOnActivityResult(shadowOf(login).getNextStartedActivityForResult().requestCode,
				Activity.RESULT_CANCELED, null);
		assertEquals("授权登录失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", new PreferencesManager(login).getUserNewId());
	}

	@Test
	public void bindQQWeChatAndSinaFromTheAccountManager() throws Exception {
		startApp();
		System.setProperty("stub.openid", "bind-test");
		String phone = "13700137001";
		call("app_terminal_login!getCaptcha.action?OperType=1&Msisdn=" + phone);
		String id = JSON.parseObject(call("app_terminal_login!register.action?Password=123456&Msisdn=" + phone
				+ "&VerificationCode=" + Users.lastCode(phone, 1))).getJSONObject("data").getString("UserId");
		PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		prefs.setUserNewId(id);
		prefs.setUserNewPhone(phone);
		CentreUI centre = Robolectric.buildActivity(CentreUI.class, new Intent().putExtra("module_type", 10)
				.putExtra("title", "我的")).setup().get();
		TextView name = centre.findViewById(R.id.userName);
		Stand.waitFor(() -> phone.equals(name.getText().toString()));
		centre.findViewById(R.id.accountManager).performClick();
		AccountManagerUI account = Stand.next(centre);
		TextView qq = account.findViewById(R.id.user_centre_qq_bind_tv);
		TextView weChat = account.findViewById(R.id.user_centre_wechat_bind_tv);
		TextView sina = account.findViewById(R.id.user_centre_sina_bind_tv);
		assertEquals("未绑定", qq.getText().toString());

		account.findViewById(R.id.qq_ll).performClick();
		answer(account);
		Stand.waitFor(() -> "已绑定".equals(qq.getText().toString()));

		account.findViewById(R.id.wechat_ll).performClick();
		Stand.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
		Stand.next(account);
		Stand.waitFor(() -> "已绑定".equals(weChat.getText().toString()));
		account.findViewById(R.id.sina_ll).performClick();
		answer(account);
		Stand.waitFor(() -> "已绑定".equals(sina.getText().toString()));
		JsonObject user = Users.byId(id);
		assertEquals("bind-test", user.get("qq_openid").getAsString());
		assertEquals("bind-test", user.get("weixinopen_openid").getAsString());
		assertEquals("bind-test", user.get("sina_openid").getAsString());
		assertEquals(id, prefs.getUserNewId());
	}
}
