package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YYContactsListUITest {
	static {
		Stand.server();
	}

	private static YYContactsListUI members(YYCircleListUI home) {
		ListView circles = Sns.circles(home, 2);
		Sns.row(circles, R.id.tv_name, "产品部").findViewById(R.id.btn_book).performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		YYContactsListUI ui = Stand.next(home);
		Stand.waitFor(() -> ((ListView) ui.findViewById(R.id.list)).getChildCount() == 4);
		return ui;
	}

	private static YYUserInfoUI card(YYContactsListUI ui, String search) {
		((TextView) ui.findViewById(R.id.searchtext)).setText(search);
		ListView list = (ListView) ui.findViewById(R.id.list);
		Stand.waitFor(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		YYUserInfoUI card = Stand.next(ui);
		return card;
	}

	private static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	@Test
	public void membersCanBeSearchedByNameAndTheirPublicCardCalledTextedOrInvited() {
		YYContactsListUI ui = members(Sns.open("10001", "13800138000"));
		assertEquals("产品部", text(ui, R.id.content_tv_title));
		YYUserInfoUI card = card(ui, "ann");
		assertEquals("Anna", text(card, R.id.tv_name));
		assertEquals("13600136000", text(card, R.id.tv_msisdn));
		assertEquals(View.VISIBLE, card.findViewById(R.id.call_sms_layout).getVisibility());

		card.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:13600136000", shadowOf(card).getNextStartedActivity().getDataString());
		card.findViewById(R.id.btn_sms).performClick();
		assertEquals("smsto:13600136000", shadowOf(card).getNextStartedActivity().getDataString());
		card.findViewById(R.id.btn_top_right).performClick();
		Intent invite = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, invite.getAction());
		assertEquals(card.getString(R.string.Setting_SMSRecommendMessage), invite.getStringExtra("sms_body"));
	}

	@Test
	public void aMemberFoundByNumberWhoKeepsItPrivateAndUsesTheAppHasNoCallOrInvite() {
		YYContactsListUI ui = members(Sns.open("10001", "13800138000"));
		YYUserInfoUI card = card(ui, "1370013");
		assertEquals("王强", text(card, R.id.tv_name));
		assertEquals(View.GONE, card.findViewById(R.id.call_sms_layout).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.btn_top_right).getVisibility());
	}

	@Test
	public void aCardOpenedByUserIdShowsTheFetchedUserAndCallsTheirNumber() {
		new StubServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYUserInfoUI.class).putExtra("user_id", 1);
		YYUserInfoUI card = Robolectric.buildActivity(YYUserInfoUI.class, intent).setup().get();
		Stand.waitFor(() -> "张晓明".equals(text(card, R.id.tv_name)));
		assertEquals("广东省深圳市南山区科技园", text(card, R.id.tv_address));
		assertEquals("每天进步一点点", text(card, R.id.tv_email));
		assertEquals(View.VISIBLE, card.findViewById(R.id.call_sms_layout).getVisibility());
		card.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:13800138000", shadowOf(card).getNextStartedActivity().getDataString());
	}

	@Test
	public void quittingFromTheMemberListReturnsToARefreshedCircleList() {
		YYCircleListUI home = Sns.open("10001", "13800138000");
		YYContactsListUI ui = members(home);
		ui.findViewById(R.id.btn_top_right).performClick();
		Stand.waitFor(ui::isFinishing);
		assertEquals(ui.getString(R.string.quit_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		Sns.circles(home, 1);
	}
}
