package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.module.pushcentre.service.PushMessageReceiverTest;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stub.server.Push;

@RunWith(RobolectricTestRunner.class)
public class TTViewUITest {
	static {
		Stand.server();
	}

	private Context app;

	@Before
	public void loggedIn() {
		Push.reset();
		app = RuntimeEnvironment.getApplication();
		new PreferencesManager(app).setUserNewId("10001");
		new PreferencesManager(app).setUserNewPhone("13800138000");
	}

	/** Receives the pushed message and returns it as stored once fetched. */
	private TTMessage received(String pushId) {
		PushMessageReceiverTest.push(app, pushId);
		ArrayList<TTMessage> list = new ArrayList<TTMessage>();
		Stand.waitFor(() -> {
			list.clear();
			TTMsgManager.getMessageList(app, list, "", 10, 0);
			return list.size() == 1 && list.get(0).getStatus() == 80;
		});
		return list.get(0);
	}

	private TTViewUI view(TTMessage msg) {
		Intent intent = new Intent(app, TTViewUI.class);
		intent.putExtra("item", msg);
		return Robolectric.buildActivity(TTViewUI.class, intent).setup().get();
	}

	@Test
	public void aRowOpensTheMessagePageMarksItReadAndReportsTheView() {
		TTMessage msg = received("P1001");
		InboxListUI list = InboxListUITest.open();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		Stand.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount());
		int first = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getChildAt(first), first, 0);
		TTViewUI ui = Stand.next(list);
		assertEquals("通知公告", ((TextView) ui.findViewById(R.id.view_title_txt)).getText().toString());
		assertEquals("端午节放假安排", ((TextView) ui.findViewById(R.id.tt_view_subject)).getText().toString());
		WebView web = (WebView) ui.findViewById(R.id.tt_view_webview);
		Stand.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("file://" + Constants.TT_STORE + msg.getFolderName() + "/Index.htm?", shadowOf(web).getLastLoadedUrl());
		Stand.waitFor(() -> ((TTMessage) rows.getAdapter().getItem(first)).isRead());
		Stand.waitFor(() -> !Push.userLogs().isEmpty());
		assertTrue(Push.userLogs().get(0), Push.userLogs().get(0).endsWith("[VIEW][Android][13800138000][P1001][M1001][2]"));
	}

	@Test
	public void aMessageWhosePageIsGoneSaysSo() {
		TTMessage msg = received("P1002");
		new File(Constants.TT_STORE + msg.getFolderName() + "/Index.htm").delete();
		TTViewUI ui = view(msg);
		Stand.waitFor(() -> ShadowToast.showedToast("信息不存在或已被删除"));
		assertNull(shadowOf((WebView) ui.findViewById(R.id.tt_view_webview)).getLastLoadedUrl());
	}

	@Test
	public void aMessageIsSharedAndForwardedBySms() {
		TTMessage msg = received("P1002");
		TTViewUI ui = view(msg);
		shadowOf(ui).clickMenuItem(7);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.btn_shared_sms).performClick();
		Intent sms = shadowOf(ui).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/PushB/ReceiveNMSContent?PushID=P1002"));

		ui.findViewById(R.id.btn_forward).performLongClick();
		InboxListUITest.pick("短信");
		Intent forward = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, forward.getAction());
		assertEquals(msg.getContent(), forward.getStringExtra("sms_body"));
	}

	@Test
	public void aPrivateMessageCannotBeSharedAndALockedOneNotDeleted() {
		TTMessage msg = received("P1003");
		TTMsgManager.lockMessage(app, msg.getId(), 1);
		TTViewUI ui = view(TTMsgManager.getMessagebyMsgID(app, "M1003", true));
		RoboMenu menu = new RoboMenu(ui);
		ui.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(5));
		assertNull(menu.findItem(7));
		shadowOf(ui).clickMenuItem(5);
		assertEquals("消息被锁定，不能删除", ShadowToast.getTextOfLatestToast());
		assertNotNull(TTMsgManager.getMessagebyMsgID(app, "M1003", true));
	}

	@Test
	public void theInfoPanelFollowsTheFullScreenSettingItIsWrittenTo() {
		TTMessage msg = received("P1002");
		assertEquals(View.GONE, view(msg).findViewById(R.id.view1).getVisibility());
		new PushbPreferences(app).setViewMsgFullScreenStatus(false);
		assertEquals(View.VISIBLE, view(msg).findViewById(R.id.view1).getVisibility());
	}
}
