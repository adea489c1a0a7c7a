package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.corea.personalcentre.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.module.shellh.HomePage;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerUITest {
	static {
		Stand.server();
	}

	private CentreUI centre;

	/** The account manager as the centre opens it, once the centre has the user's info. */
	private AccountManagerUI accountManager(String shownName) {
		centre = centre();
		Stand.waitFor(() -> shownName.equals(text(centre, R.id.userName)));
		click(centre, R.id.accountManager);
		return Stand.next(centre);
	}

	@Test
	public void changePasswordFromTheAccountManager() {
		String phone = phone(), id = register(phone);
		logIn(id, phone);
		AccountManagerUI manager = accountManager(phone);
		assertEquals(phone, text(manager, R.id.phone));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.already_complete_user_info_ll).getVisibility());
		click(manager, R.id.changePSdLayout);
		ResigerUI reg = Stand.next(manager);
		assertEquals("修改密码", text(reg, R.id.content_tv_title));
		assertEquals(phone, text(reg, R.id.phoneEdt));
		assertFalse(reg.findViewById(R.id.phoneEdt).isEnabled());
		click(reg, R.id.getCodeBtn);
		toast("验证码已发送");
		type(reg, R.id.verifyCodeEdt, Users.lastCode(phone, 2));
		click(reg, R.id.confirmBtn);
		toast("验证码正确");
		ResigerUI_Confirm confirm = Stand.next(reg);
		type(confirm, R.id.psd, "changed1");
		type(confirm, R.id.psd_again, "changed1");
		click(confirm, R.id.registBtn);
		Stand.waitFor(() -> confirm.dialog != null);
		assertEquals("密码修改成功", msg());
		returned(reg, confirm);
		assertTrue(reg.isFinishing());
		assertEquals("changed1", field(id, "Password"));
	}

	@Test
	public void changePhoneWithANewSmsCode() {
		String phone = phone(), id = register(phone), next = phone();
		PreferencesManager prefs = logIn(id, phone);
		AccountManagerUI manager = accountManager(phone);
		click(manager, R.id.changePhoneLayout);
		ChangePhoneUI change = Stand.next(manager);
		type(change, R.id.phoneEdt, "13800138000");
		click(change, R.id.getCodeBtn);
		toast("该手机号已注册");
		type(change, R.id.phoneEdt, next);
		click(change, R.id.getCodeBtn);
		toast("验证码已发送");
		type(change, R.id.verifyEdt, "1");
		click(change, R.id.nextCheck);
		click(change, R.id.submit);
		toast("请先阅读并同意《用户协议》");
		click(change, R.id.nextCheck);
		click(change, R.id.submit);
		toast("验证码错误");
		type(change, R.id.verifyEdt, Users.lastCode(next, 3));
		click(change, R.id.submit);
		toast("手机号修改成功");
		returned(manager, change);
		assertEquals(next, text(manager, R.id.phone));
		assertEquals(next, prefs.getUserNewPhone());
		assertEquals(next, field(id, "Msisdn"));
	}

	@Test
	public void logoutLeavesTheCentreLoggedOut() {
		String phone = phone(), id = register(phone);
		PreferencesManager prefs = logIn(id, phone);
		AccountManagerUI manager = accountManager(phone);
		prefs.setUserNewId("99999");
		click(manager, R.id.account_logout_btn);
		toast("注销失败，请稍后再试");
		assertFalse(manager.isFinishing());
		prefs.setUserNewId(id);
		click(manager, R.id.account_logout_btn);
		toast("注销成功");
		assertTrue(manager.isFinishing());
		assertEquals("", prefs.getUserNewId());
		assertEquals("", prefs.getUserNewPassword());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.regis_login_layout).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.loginedLayout).getVisibility());
	}

	@Test
	public void aThirdPartyAccountBindsAnExistingPhone() {
		String wechat = wechatUser(), phone = phone(), id = register(phone);
		PreferencesManager prefs = logIn(wechat, "");
		AccountManagerUI manager = accountManager("微信用户");
		assertEquals(View.VISIBLE, manager.findViewById(R.id.complete_user_info_ll).getVisibility());
		click(manager, R.id.complete_user_info_two_Rl);
		AccountCompleteUI complete = Stand.next(manager);
		assertEquals(complete.getString(R.string.usercenre_account_complete_title), text(complete, R.id.content_tv_title));
		type(complete, R.id.account_complete_phone_et, "1380013");
		click(complete, R.id.account_complete_bind_submit_Btn);
		toast(complete.getString(R.string.module_ecb_telnum_wrong));
		type(complete, R.id.account_complete_phone_et, phone);
		type(complete, R.id.account_complete_psd_et, "123456");
		click(complete, R.id.account_complete_bind_submit_Btn);
		toast(complete.getString(R.string.bind_phone_success));
		returned(manager, complete);
		assertEquals(id, prefs.getUserNewId());
		assertEquals("123456", prefs.getUserNewPassword());
		Stand.waitFor(() -> manager.findViewById(R.id.already_complete_user_info_ll).getVisibility() == View.VISIBLE);
		assertEquals(phone, text(manager, R.id.phone));
		assertTrue(field(id, "weixinopen_openid").startsWith("wx-"));
	}

	@Test
	public void anOldUserWithoutPasswordIsPromptedAndCanSetItLater() {
		String wechat = wechatUser();
		PreferencesManager prefs = logIn(wechat, "");
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		click(home, R.id.headPhoto_entre);
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		OldUserTipsToSetPassword tips = Stand.next(home);
		press(tips.getWindow().getDecorView(), tips.getString(R.string.usercenre_set_later));
		assertTrue(prefs.getOldUserTips());
		CentreUI centre = Stand.next(tips);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.not_set_psd_tv).getVisibility());
		assertEquals("密码未设置", text(centre, R.id.not_set_psd_tv));

		click(home, R.id.headPhoto_entre);
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(CentreUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOldUserRegistersAPhoneForTheThirdPartyAccountRightNow() {
		String wechat = wechatUser(), phone = phone();
		PreferencesManager prefs = logIn(wechat, "");
		OldUserTipsToSetPassword tips = Robolectric.buildActivity(OldUserTipsToSetPassword.class).setup().get();
		press(tips.getWindow().getDecorView(), tips.getString(R.string.usercenre_set_right_now));
		AccountCompleteUI complete = Stand.next(tips);
		click(complete, R.id.account_complete_register_tv);
		type(complete, R.id.account_complete_input_phone_et, "13800138000");
		click(complete, R.id.account_complete_getvertify_bt);
		toast("该手机号已注册，请直接绑定");
		assertEquals(View.VISIBLE, complete.findViewById(R.id.account_complete_goto_register_tv).getVisibility());
		type(complete, R.id.account_complete_input_phone_et, phone);
		click(complete, R.id.account_complete_getvertify_bt);
		toast("验证码已发送");
		Stand.waitFor(() -> complete.findViewById(R.id.account_complete_register_phone_tv) != null);
		assertEquals(phone, text(complete, R.id.account_complete_register_phone_tv));
		click(complete, R.id.account_complete_submit_code_bt);
		toast(complete.getString(R.string.usercenre_account_vertify_not_empty));
		type(complete, R.id.register_code_inputEt, Users.lastCode(phone, 1));
		click(complete, R.id.account_complete_submit_code_bt);
		toast("验证码正确");
		Stand.waitFor(() -> complete.findViewById(R.id.account_complete_register_bt) != null);
		click(complete, R.id.account_complete_register_bt);
		toast(complete.getString(R.string.usercenre_login_password_hint));
		type(complete, R.id.acount_complete_register_psdEdt, "pw1234");
		click(complete, R.id.account_complete_register_bt);
		toast("注册成功");
		Stand.waitFor(complete::isFinishing);
		assertEquals(wechat, prefs.getUserNewId());
		assertEquals(phone, prefs.getUserNewPhone());
		assertEquals(phone, field(wechat, "Msisdn"));
		assertEquals("pw1234", field(wechat, "Password"));
	}
}
