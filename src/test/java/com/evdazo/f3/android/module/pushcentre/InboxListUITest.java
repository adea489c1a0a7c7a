package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.module.pushcentre.service.PushMessageReceiverTest;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.Push;

@RunWith(RobolectricTestRunner.class)
public class InboxListUITest {
	static {
		Stand.server();
	}

	private Context app;

	@Before
	public void reset() {
		Push.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private void login(String id, String phone) {
		new PreferencesManager(app).setUserNewId(id);
		new PreferencesManager(app).setUserNewPhone(phone);
	}

	/** The home item 22 as the shell opens it. */
	static InboxListUI open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxListUI.class);
		intent.putExtra("module_type", 22);
		intent.putExtra("title", "消息");
		return Robolectric.buildActivity(InboxListUI.class, intent).setup().get();
	}

	static int rows(InboxListUI ui) {
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static int stored(Context context) {
		ArrayList<TTMessage> all = new ArrayList<TTMessage>();
		TTMsgManager.getMessageList(context, all, "", 100, 0);
		int done = 0;
		for (TTMessage m : all) {
			done += m.getStatus() == 80 ? 1 : 0;
		}
		return done;
	}

	@Test
	public void allMessagesComeFifteenAPageAndTheFooterLoadsTheRest() {
		login("10002", "13900139000");
		for (int i = 1; i <= 17; i++) {
			PushMessageReceiverTest.push(app, String.format("P20%02d", i));
		}
		Stand.waitFor(() -> stored(app) == 17);
		InboxListUI ui = open();
		assertEquals(15, rows(ui));
		View more = ui.findViewById(R.id.list_footer_content);
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		more.performClick();
		Stand.waitFor(() -> rows(ui) == 17);
		assertEquals(View.GONE, more.getVisibility());

		app.sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
		Stand.waitFor(() -> rows(ui) == 15);
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		assertEquals("每日特价 第1期", ((TTMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).getSubject());
	}

	@Test
	public void selectAllAlsoTakesTheRowsBelowTheScreen() {
		login("10002", "13900139000");
		for (int i = 1; i <= 17; i++) {
			PushMessageReceiverTest.push(app, String.format("P20%02d", i));
		}
		Stand.waitFor(() -> stored(app) == 17);
		InboxListUI ui = open();
		ui.findViewById(R.id.list_footer_content).performClick();
		Stand.waitFor(() -> rows(ui) == 17);
		menu(ui, R.id.inbox_menu_delete);
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		Stand.waitFor(() -> list.getChildCount() > 3 && list.getChildCount() < 17);
		ui.findViewById(R.id.msg_btn_select_all).performClick();
		ui.findViewById(R.id.msg_btn_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> rows(ui) == 0);
		assertEquals(0, stored(app));
	}

	@Test
	public void aMessageWhoseFetchFailedIsFetchedAgainWhenTapped() {
		login("10001", "");
		PushMessageReceiverTest.push(app, "P1004");
		ArrayList<TTMessage> all = new ArrayList<TTMessage>();
		Stand.waitFor(() -> {
			all.clear();
			TTMsgManager.getMessageList(app, all, "", 10, 0);
			return all.size() == 1 && all.get(0).getStatus() == 60;
		});
		login("10001", "13800138000");
		InboxListUI ui = open();
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		Stand.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("点击接收：602727", ((TextView) row.findViewById(R.id.msg_adapter_user_name)).getText().toString());
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Stand.waitFor(() -> stored(app) == 1
				&& "积分到账提醒".equals(((TTMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).getSubject()));
	}

	@Test
	public void pullToRefreshFetchesTheNewMessagesAndSaysHowMany() {
		login("10001", "13800138000");
		InboxListUI ui = open();
		assertEquals(0, rows(ui));
		assertEquals(View.VISIBLE, ui.findViewById(R.id.msglist_nomsg_img).getVisibility());
		((PullToRefreshBaseNew) ui.findViewById(R.id.list)).getOnRefreshListener().onRefresh();
		Stand.waitFor(() -> ShadowToast.showedToast("您有 5 条新消息"));
		Stand.waitFor(() -> rows(ui) == 5 && stored(app) == 5);
		assertEquals(View.GONE, ui.findViewById(R.id.msglist_nomsg_img).getVisibility());
	}

	/** Fills the inbox of 13800138000 through the app's own poll and opens the list. */
	private InboxListUI withFiveMessages() {
		login("10001", "13800138000");
		InboxListUI ui = open();
		((PullToRefreshBaseNew) ui.findViewById(R.id.list)).getOnRefreshListener().onRefresh();
		Stand.waitFor(() -> ShadowToast.showedToast("您有 5 条新消息") && stored(app) == 5 && rows(ui) == 5);
		return ui;
	}

	/** Long-presses the row and picks the context menu entry with that title. */
	static void contextMenu(Activity ui, ListView list, int row, String title) {
		list.getChildAt(row + list.getHeaderViewsCount()).performLongClick();
		pick(title);
	}

	/** Picks the entry with that title in the context menu that is showing. */
	static void pick(String title) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(items.getAdapter().getItem(i).toString())) {
				shadowOf(items).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void contextMenuLocksAndUnlocksAndMarksReadAndUnread() {
		InboxListUI ui = withFiveMessages();
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		Stand.waitFor(() -> list.getChildCount() > 3);
		contextMenu(ui, list, 0, "锁定");
		Stand.waitFor(() -> list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.msg_img_lock).getVisibility() == View.VISIBLE);
		contextMenu(ui, list, 0, "设为已读");
		Stand.waitFor(() -> ((TTMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).isRead());
		contextMenu(ui, list, 0, "设为未读");
		Stand.waitFor(() -> ((TTMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).getStatus() == 80);
		contextMenu(ui, list, 0, "解锁");
		Stand.waitFor(() -> !((TTMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).isLocked());
	}

	/** Opens the title bar menu, picks an entry and hands its result back as the framework would. */
	static InboxMenuUI menu(Activity ui, int item) {
		ui.findViewById(R.id.btn_top_right).performClick();
		Intent request = shadowOf(ui).peekNextStartedActivityForResult().intent;
		InboxMenuUI menu = Stand.next(ui);
		menu.findViewById(item).performClick();
		assertTrue(menu.isFinishing());
		shadowOf(ui).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		return menu;
	}

	@Test
	public void menuDeleteModeSelectsAllAndDeletesAllButTheLockedMessage() {
		InboxListUI ui = withFiveMessages();
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		Stand.waitFor(() -> list.getChildCount() > 3);
		contextMenu(ui, list, 2, "锁定");
		Stand.waitFor(() -> ((TTMessage) list.getAdapter().getItem(list.getHeaderViewsCount() + 2)).isLocked());

		InboxMenuUI menu = menu(ui, R.id.inbox_menu_delete);
		assertEquals("分类", ((TextView) menu.findViewById(R.id.inbox_menu_changeview_txt)).getText().toString());
		assertEquals(View.VISIBLE, ui.findViewById(R.id.msg_table_button).getVisibility());
		assertFalse(ui.findViewById(R.id.msg_btn_del).isEnabled());
		ui.findViewById(R.id.msg_btn_select_all).performClick();
		assertEquals("全否", ((TextView) ui.findViewById(R.id.msg_btn_select_all)).getText().toString());
		assertTrue(ui.findViewById(R.id.msg_btn_del).isEnabled());
		ui.findViewById(R.id.msg_btn_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> rows(ui) == 1);
		assertTrue(((TTMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).isLocked());
		assertEquals(View.GONE, ui.findViewById(R.id.msg_table_button).getVisibility());

		menu(ui, R.id.inbox_menu_refresh);
		assertEquals("开始刷新", ShadowToast.getTextOfLatestToast());
		Stand.waitFor(() -> ShadowToast.showedToast("您暂时没有新消息"));
		menu(ui, R.id.inbox_menu_viewchange);
		assertTrue(ui.isFinishing());
	}
}
