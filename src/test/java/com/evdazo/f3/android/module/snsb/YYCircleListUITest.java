package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YYCircleListUITest {
	static {
		Stand.server();
	}

	@Test
	public void myCirclesShowJoinedAndDefaultCirclesWithCountsAndUnreadBadges() {
		YYCircleListUI ui = Sns.open("10001", "13800138000");
		ListView list = Sns.circles(ui, 2);
		View product = Sns.row(list, R.id.tv_name, "产品部");
		assertEquals("4人", ((TextView) product.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("2", ((TextView) product.findViewById(R.id.sns_notlookmsg)).getText().toString());
		assertEquals(View.GONE, Sns.row(list, R.id.tv_name, "公司公告").findViewById(R.id.sns_notlook_bg).getVisibility());
		assertEquals(View.GONE, ui.findViewById(R.id.ll_nocircle).getVisibility());
		assertEquals("13800138000", YYCircleListManager.getCircleListFromDB(ui, 4).getFirst().getMsisdn());
	}

	@Test
	public void aUserTheServerCannotListSeesTheEmptyViewAndIsTold() {
		YYCircleListUI ui = Sns.open("10003", "");
		Stand.waitFor(() -> ShadowToast.showedToast("网络连接失败了~"));
		assertEquals(View.VISIBLE, ui.findViewById(R.id.ll_nocircle).getVisibility());
	}

	@Test
	public void aBlacklistedUserIsToldSoAndEntersNoCircle() {
		YYCircleListUI ui = Sns.open("10002", "13900139000");
		ListView list = Sns.circles(ui, 2);
		String tips = ui.getString(R.string.in_blacklist_tips);
		Stand.waitFor(() -> {
			ui.findViewById(R.id.iv_add_more_circle).performClick();
			return tips.equals(ShadowToast.getTextOfLatestToast());
		});
		while (shadowOf(ui).getNextStartedActivity() != null) {
		}
		ShadowToast.reset();
		Sns.row(list, R.id.tv_name, "产品部").findViewById(R.id.ll).performClick();
		assertEquals(tips, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ui).getNextStartedActivity());
	}

	@Test
	public void openingACircleClearsItsBadgeAndRecordsWhatWasRead() {
		YYCircleListUI ui = Sns.open("10001", "13800138000");
		ListView list = Sns.circles(ui, 2);
		Sns.row(list, R.id.tv_name, "产品部").findViewById(R.id.ll).performClick();
		Intent chat = shadowOf(ui).peekNextStartedActivity();
		assertEquals("产品部", ((YYCircle) chat.getSerializableExtra("circle")).getCname());
		assertEquals(4, chat.getIntExtra("module_type", 0));
		Stand.waitFor(() -> Sns.row(list, R.id.tv_name, "产品部").findViewById(R.id.sns_notlook_bg).getVisibility() == View.GONE);
		YYChatListUI posts = Stand.next(ui);
		Stand.waitFor(() -> ((ListView) posts.findViewById(R.id.list)).getAdapter().getCount() == 2);

		assertEquals(7, YYCircleListManager.getCircleMaxMsgId(ui, 2, 4));

		assertTrue(new File(ui.getFilesDir(), "f3v22.db").delete()); // the local tables (no SD card here): only the server's counts remain
		YYCircleListUI later = Robolectric.buildActivity(YYCircleListUI.class, ui.getIntent()).setup().get();
		View product = Sns.row(Sns.circles(later, 2), R.id.tv_name, "产品部");
		assertEquals(View.GONE, product.findViewById(R.id.sns_notlook_bg).getVisibility());
	}

	@Test
	public void aLongPressQuitsAJoinedCircleButNotTheDefaultOne() {
		YYCircleListUI ui = Sns.open("10001", "13800138000");
		ListView list = Sns.circles(ui, 2);
		Dialog before = ShadowDialog.getLatestDialog();
		Sns.row(list, R.id.tv_name, "公司公告").findViewById(R.id.ll).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, ShadowDialog.getLatestDialog());
		Sns.row(list, R.id.tv_name, "产品部").findViewById(R.id.ll).performLongClick();
		Stand.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		Stand.waitFor(() -> ShadowToast.showedToast("退出成功"));
		ListView after = Sns.circles(ui, 1);
		Sns.row(after, R.id.tv_name, "公司公告");
		assertNull(shadowOf(ui).getNextStartedActivity());
	}
}
