package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.corea.personalcentre.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.ui.WelcomeUI;
import com.evdazo.f3.android.module.shellh.HomePage;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Framework;
import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class LoginUITest {
	static {
		Stand.server();
	}

	private final PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());

	private static void entryModuleStarted(Activity from) {
		Stand.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals("com.evdazo.f3.android.module.shellh.HomeUI", shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Asks for a code on the code screen, reads it from the stand-in and checks it; returns the next screen. */
	private static <T extends Activity> T code(ResigerUI reg, String phone, int op) {
		type(reg, R.id.phoneEdt, phone);
		click(reg, R.id.getCodeBtn);
		toast("验证码已发送");
		Stand.waitFor(() -> text(reg, R.id.getCodeBtn).endsWith("秒"));
		assertFalse(reg.findViewById(R.id.confirmBtn).isEnabled());
		type(reg, R.id.verifyCodeEdt, Users.lastCode(phone, op));
		assertTrue(reg.findViewById(R.id.confirmBtn).isEnabled());
		click(reg, R.id.confirmBtn);
		toast("验证码正确");
		return Stand.next(reg);
	}

	@Test
	public void registerByPhoneWithTheSmsCodeFromTheCentre() {
		CentreUI centre = centre();
		click(centre, R.id.registTv);
		ResigerUI reg = Stand.next(centre);
		assertEquals("注册", text(reg, R.id.content_tv_title));
		String phone = phone();
		ResigerUI_Confirm confirm = code(reg, phone, 1);
		assertEquals(reg.getString(R.string.usercenre_login_reg), text(confirm, R.id.registBtn));
		type(confirm, R.id.psd, "abc123");
		type(confirm, R.id.psd_again, "abc124");
		click(confirm, R.id.registBtn);
		toast("密码不一致");
		type(confirm, R.id.psd_again, "abc123");
		click(confirm, R.id.registBtn);
		toast("注册成功");
		entryModuleStarted(confirm);
		assertEquals(phone, field(prefs.getUserNewId(), "Msisdn"));
		assertEquals("abc123", field(prefs.getUserNewId(), "Password"));
		assertEquals(phone, prefs.getUserNewPhone());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registrationRefusesABadPhoneAKnownPhoneAndAWrongCode() {
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		click(login, R.id.newUser);
		ResigerUI reg = Stand.next(login);
		type(reg, R.id.phoneEdt, "1380013800");
		click(reg, R.id.getCodeBtn);
		assertEquals("手机号不正确", msg());
		type(reg, R.id.phoneEdt, "13800138000");
		click(reg, R.id.getCodeBtn);
		toast("该手机号已注册");
		String phone = phone();
		type(reg, R.id.phoneEdt, phone);
		click(reg, R.id.getCodeBtn);
		toast("验证码已发送");
		type(reg, R.id.verifyCodeEdt, "000000".equals(Users.lastCode(phone, 1)) ? "000001" : "000000");
		click(reg, R.id.confirmBtn);
		toast("验证码错误");
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void loginFromTheCentreKeepsTheUserAndShowsTheCentreLoggedIn() {
		String phone = phone(), id = register(phone);
		prefs.setUserNewPhone(phone);
		CentreUI centre = centre();
		click(centre, R.id.loginBtn);
		Intent request = shadowOf(centre).peekNextStartedActivityForResult().intent;
		LoginUI login = Stand.next(centre);
		assertEquals(phone, text(login, R.id.nameEdt));
		type(login, R.id.psdEdt, "123456");
		click(login, R.id.loginBtn);
		toast("登录成功");
		Stand.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(id, prefs.getUserNewId());
		assertEquals("123456", prefs.getUserNewPassword());
		shadowOf(centre).receiveResult(request, Activity.RESULT_OK, null);
		Stand.waitFor(() -> phone.equals(text(centre, R.id.userName)));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.loginedLayout).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.regis_login_layout).getVisibility());
	}

	@After
	public void restore() {
		Framework.data().addProperty("registtype", 3);
	}

	@Test
	public void loginAtTheStartGoesOnToTheShellAndFromAGatedModuleToThatModule() {
		String phone = phone();
		register(phone);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, phone);
		Framework.data().addProperty("registtype", 1);
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		Stand.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		LoginUI login = Stand.next(welcome);
		type(login, R.id.nameEdt, phone);
		type(login, R.id.psdEdt, "123456");
		click(login, R.id.loginBtn);
		toast("登录成功");
		entryModuleStarted(login);

		prefs.setUserNewId("");
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		ListView grid = (ListView) home.findViewById(R.id.lv_home);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_headtwo).performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		LoginUI gated = Stand.next(home);
		assertEquals(phone, text(gated, R.id.nameEdt));
		type(gated, R.id.psdEdt, "123456");
		click(gated, R.id.loginBtn);
		toast("登录成功");
		Stand.waitFor(gated::isFinishing);
		assertEquals("com.evdazo.f3.android.module.ecb.HomeUI", shadowOf(gated).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusesAMalformedPhoneAnEmptyOrWrongPasswordAndAServerOutOfReach() {
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		type(login, R.id.nameEdt, "2380013800a");
		type(login, R.id.psdEdt, "123456");
		click(login, R.id.loginBtn);
		assertEquals("手机号不正确", msg());
		type(login, R.id.nameEdt, "13800138000");
		type(login, R.id.psdEdt, "  ");
		click(login, R.id.loginBtn);
		assertEquals("密码不正确", msg());
		type(login, R.id.psdEdt, "654321");
		click(login, R.id.loginBtn);
		toast("密码错误");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			click(login, R.id.loginBtn);
			toast(login.getString(R.string.loading_server_failure));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("", prefs.getUserNewId());
		assertFalse(login.isFinishing());
	}

	@Test
	public void findPasswordWithTheSmsCodeSetsANewOneAndLogsIn() {
		String phone = phone(), id = register(phone);
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		click(login, R.id.getPassword);
		ResigerUI reg = Stand.next(login);
		assertEquals("找回密码", text(reg, R.id.content_tv_title));
		type(reg, R.id.phoneEdt, phone());
		click(reg, R.id.getCodeBtn);
		toast("该手机号未注册");
		ResigerUI_Confirm confirm = code(reg, phone, 2);
		type(confirm, R.id.psd, "newpass");
		type(confirm, R.id.psd_again, "newpass");
		click(confirm, R.id.registBtn);
		toast("密码修改成功");
		entryModuleStarted(confirm);
		assertEquals(id, prefs.getUserNewId());
		assertEquals("newpass", field(id, "Password"));
	}
}
