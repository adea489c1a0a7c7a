package com.evdazo.f3.android.module.pushcentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.ShellBase.ShellContainer;
import com.evdazo.f3.android.module.shellh.HomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Push;

@RunWith(RobolectricTestRunner.class)
public class InboxIconUITest {
	static {
		Stand.server();
	}

	@Before
	public void loggedIn() {
		Push.reset();
		PreferencesManager pre = new PreferencesManager(RuntimeEnvironment.getApplication());
		pre.setUserNewId("10001");
		pre.setUserNewPhone("13800138000");
		pre.savePreference("SHELL_SHOWHELP_VERSIONCODE", Engine.getVersionCode(RuntimeEnvironment.getApplication()));
		ShellContainer.versionIsChecked = true;
	}

	static String badge(GridView grid, int i) {
		View tile = grid.getChildAt(i);
		return tile == null || tile.findViewById(R.id.noread_number).getVisibility() != View.VISIBLE ? ""
				: ((TextView) tile.findViewById(R.id.tt_icon_number)).getText().toString();
	}

	@Test
	public void inboxTabShowsTheTypesWithUnreadBadgesAndATileOpensItsList() {
		Stand.embedding();
		HomeUI shell = Robolectric.buildActivity(HomeUI.class).setup().get();
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() != null);
		LinearLayout bar = (LinearLayout) shell.findViewById(R.id.home_bottom_layout);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if ("消息".equals(((TextView) bar.getChildAt(i).findViewById(R.id.home_btn_text)).getText().toString())) {
				bar.getChildAt(i).performClick();
			}
		}
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() instanceof InboxIconUI);
		InboxIconUI inbox = (InboxIconUI) shell.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) inbox.findViewById(R.id.icons);
		Stand.waitFor(() -> grid.getChildCount() == 3 && badge(grid, 0).equals("2") && badge(grid, 1).equals("2") && badge(grid, 2).equals("1"));
		assertEquals("通知公告", ((TextView) grid.getChildAt(0).findViewById(R.id.tt_icon_name)).getText().toString());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		InboxListUI list = Stand.next(inbox);
		assertEquals("通知公告", ((TextView) list.findViewById(R.id.content_tv_title)).getText().toString());
		assertEquals(2, InboxListUITest.rows(list));

		InboxMenuUI menu = InboxListUITest.menu(inbox, R.id.inbox_menu_viewchange);
		assertEquals("列表", ((TextView) menu.findViewById(R.id.inbox_menu_changeview_txt)).getText().toString());
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() instanceof InboxListUI);
		assertEquals(5, InboxListUITest.rows((InboxListUI) shell.getLocalActivityManager().getCurrentActivity()));
	}

	/** The inbox tab's activity as the shell starts it, once its first poll has brought the five messages. */
	private InboxIconUI open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxIconUI.class);
		intent.putExtra("module_type", 22);
		intent.putExtra("title", "消息");
		InboxIconUI ui = Robolectric.buildActivity(InboxIconUI.class, intent).setup().get();
		GridView grid = (GridView) ui.findViewById(R.id.icons);
		Stand.waitFor(() -> grid.getChildCount() == 3 && InboxListUITest.stored(ui) == 5);
		return ui;
	}

	private static void typeMenu(GridView grid, int tile, String title) {
		grid.getChildAt(tile).performLongClick();
		InboxListUITest.pick(title);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aTypeIsBlockedAndOpenedAgain() {
		GridView grid = (GridView) open().findViewById(R.id.icons);
		typeMenu(grid, 1, "屏蔽此类消息");
		Stand.waitFor(() -> grid.getChildAt(1).findViewById(R.id.tt_icon_block).getVisibility() == View.VISIBLE);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		typeMenu(grid, 1, "接收此类消息");
		Stand.waitFor(() -> grid.getChildAt(1).findViewById(R.id.tt_icon_block).getVisibility() == View.GONE);
	}

	@Test
	public void aCancelledBlockLeavesTheTypeOpen() {
		GridView grid = (GridView) open().findViewById(R.id.icons);
		grid.getChildAt(1).performLongClick();
		InboxListUITest.pick("屏蔽此类消息");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, ((TTMessageType) grid.getAdapter().getItem(1)).getStatus());
		grid.getChildAt(1).performLongClick();
		InboxListUITest.pick("屏蔽此类消息");
	}

	@Test
	public void aBlockTheServerRefusesIsUndone() {
		GridView grid = (GridView) open().findViewById(R.id.icons);
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewPhone("");
		typeMenu(grid, 1, "屏蔽此类消息");
		Stand.waitFor(() -> ShadowToast.showedToast("同步服务器失败！"));
		assertEquals(0, ((TTMessageType) grid.getAdapter().getItem(1)).getStatus());
		assertEquals(0, TTMsgTypeManager.getMsgTypeByTypeId(RuntimeEnvironment.getApplication(), "2").getStatus());
	}
}
