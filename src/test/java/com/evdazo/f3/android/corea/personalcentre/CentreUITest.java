package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.corea.personalcentre.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.shellh.HomePage;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class CentreUITest {
	static {
		Stand.server();
	}

	private String phone;
	private String id;

	@Before
	public void user() {
		phone = phone();
		id = register(phone);
		// an auto sign-in cut short by the end of an earlier test leaves the shared guard set
		ReflectionHelpers.setStaticField(UI.class, "SignIning", false);
	}

	@Test
	public void homeAvatarOpensTheCentreLoggedOutAndItsRowsAskForLogin() {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.headPhoto_entre).getVisibility());
		click(home, R.id.headPhoto_entre);
		CentreUI centre = Stand.next(home);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.regis_login_layout).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.loginedLayout).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.registTv).getVisibility());
		assertTrue(centre.findViewById(R.id.centre_notLoginTxt).getTop() >= centre.findViewById(R.id.regis_login_layout).getBottom());
		for (int row : new int[] { R.id.loginBtn, R.id.accountManager, R.id.membership_card_rl, R.id.jidenLayout }) {
			click(centre, row);
			Intent login = shadowOf(centre).getNextStartedActivityForResult().intent;
			assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
			assertEquals("login", login.getStringExtra(LoginUI.NOTLOGINFLAG));
		}
		click(centre, R.id.notificationLayout);
		NotifySettingUI notify = Stand.next(centre);
		assertEquals(View.GONE, notify.findViewById(R.id.is_public_phone_rl).getVisibility());
	}

	@Test
	public void homeAvatarOfAUserWithAPasswordOpensTheCentre() {
		logIn(id, phone);
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		click(home, R.id.headPhoto_entre);
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(CentreUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void centreShowsNameAccountAndPointsAndSignsInOnceADay() {
		call("app_terminal_user!updateUserInfo.action", "UserId", id, "Name", "王小二");
		logIn(id, phone);
		CentreUI centre = centre();
		Stand.waitFor(() -> "王小二".equals(text(centre, R.id.userName)));
		assertEquals(phone, text(centre, R.id.userAcount));
		assertEquals("0分", text(centre, R.id.point));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.singnInBtnLayout).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.signInBtn).getVisibility());

		click(centre, R.id.signInBtn);
		toast("签到成功");
		assertEquals("恭喜你获得5积分，明天继续哦！", msg());
		Stand.waitFor(() -> "5分".equals(text(centre, R.id.point)));
		assertEquals("已签到", text(centre, R.id.already_sign_tv));
		assertEquals(View.GONE, centre.findViewById(R.id.signInBtn).getVisibility());
		assertEquals("5", field(id, "Points"));

		CentreUI again = centre();
		Stand.waitFor(() -> again.findViewById(R.id.already_sign_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.signInBtn).getVisibility());
		assertEquals("5分", text(again, R.id.point));
	}

	@Test
	public void homePageSignsInByItselfOnceADay() {
		PreferencesManager prefs = logIn(id, phone);
		Robolectric.buildActivity(HomePage.class).setup();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		Stand.waitFor(() -> prefs.getLastSignInTime() == today);
		toast("恭喜你获得5积分，明天继续哦！");
		assertEquals("5", field(id, "Points"));

		Robolectric.buildActivity(HomePage.class).setup();
		Stand.waitFor(() -> true);
		assertEquals("5", field(id, "Points"));
		assertEquals(1, Users.snapshot(id).getAsJsonArray("log").size());
	}

	@Test
	public void avatarFromAPictureIsUploadedAndKeptInTheProfile() throws Exception {
		logIn(id, phone);
		CentreUI centre = centre();
		click(centre, R.id.headPhoto);
		choose(centre.getString(R.string.personal_center_pick_photo));
		pickAndCrop(centre);
		toast(centre.getString(R.string.image_update_success));
		Stand.waitFor(() -> field(id, "Icon").startsWith("http://app.example/app/upload/files/" + id + "-")
				&& field(id, "Icon").equals(new PreferencesManager(centre).getUserHeadPhotourl(id)));
	}

	@Test
	public void pointsPageUpdateCheckFeedbackAndNotificationSettings() {
		PreferencesManager prefs = logIn(id, phone);
		call("point!updatePoint.action", "UserId", id, "PointType", "0");
		CentreUI centre = centre();
		Stand.waitFor(() -> "5分".equals(text(centre, R.id.point)) && centre.findViewById(R.id.jidenLayout).isClickable());
		centre.findViewById(R.id.jidenLayout).performClick();
		Stand.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent page = shadowOf(centre).getNextStartedActivity();
		assertEquals("我的积分", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("pointListLayOut.action?ecid=602727&userId=" + id));

		click(centre, R.id.checkUpdateLayout);
		toast("已是最新版本");

		click(centre, R.id.feedbackLayout);
		SettingAdviceUI advice = Stand.next(centre);
		click(advice, R.id.btn_submit);
		toast(advice.getString(R.string.setting_advice_empty));
		type(advice, R.id.et_input, "希望增加夜间模式");
		click(advice, R.id.btn_submit);
		toast(advice.getString(R.string.already_commit_thanks));
		assertTrue(advice.isFinishing());

		click(centre, R.id.notificationLayout);
		NotifySettingUI notify = Stand.next(centre);
		assertEquals(View.VISIBLE, notify.findViewById(R.id.is_public_phone_rl).getVisibility());
		click(notify, R.id.vibrate_cb);
		click(notify, R.id.msgClear_cb);
		click(notify, R.id.voice_cb);
		PushbPreferences push = new PushbPreferences(notify);
		assertEquals(true, push.getSettingVibrateAlert());
		assertEquals(1, push.getSettingMessageClear());
		assertEquals(false, push.getSettingSoundAlert());
		click(notify, R.id.phone_cb);
		Stand.waitFor(() -> "1".equals(field(id, "PhonePublic")));

		prefs.setUserNewId("99999");
		click(notify, R.id.phone_cb);
		toast("用户不存在");
		assertTrue(((CheckBox) notify.findViewById(R.id.phone_cb)).isChecked());
	}

	@Test
	public void anUnknownUsersNotificationRowStillOpensItsSettings() {
		logIn("99999", phone);
		CentreUI centre = centre();
		toast("用户不存在");
		click(centre, R.id.notificationLayout);
		NotifySettingUI notify = Stand.next(centre);
		assertFalse(((CheckBox) notify.findViewById(R.id.phone_cb)).isChecked());
	}

	@Test
	public void membershipCardBalanceRechargeAndInfoOpenAndFetchTheirData() {
		logIn(id, phone);
		CentreUI centre = centre();
		click(centre, R.id.membership_card_rl);
		MemberShipCard card = Stand.next(centre);
		Stand.waitFor(() -> logged("getMemberData onResponse"));
		click(card, R.id.mine_blance_rl);
		MemberShipMoneyBalance balance = Stand.next(card);
		((View) balance.findViewById(R.id.year_tv).getParent()).performClick();
		choose(balance.getString(R.string.done));
		assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), text(balance, R.id.year_tv));
		click(card, R.id.membership_card_info_rl);
		assertEquals(MemberShipInfo.class, Stand.next(card).getClass());
		click(card, R.id.membership_card_recharge_rl);
		MemberShipRecharge recharge = Stand.next(card);
		assertEquals(recharge.getString(R.string.membership_card_recharge), text(recharge, R.id.content_tv_title));
		Stand.waitFor(() -> logged("getReChargeData onResponse size: 3"));
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}
}
