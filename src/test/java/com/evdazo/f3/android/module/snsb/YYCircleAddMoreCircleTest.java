package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YYCircleAddMoreCircleTest {
	static {
		Stand.server();
	}

	private static ListView circles(YYCircleAddMoreCircle ui, int count) {
		ListView list = ((PullToRefreshListView) ui.findViewById(R.id.pullable_scroll)).getRefreshableView();
		Stand.waitFor(() -> list.getAdapter() instanceof SNS_AddMoreCircleListAdapter && list.getAdapter().getCount() == count
				&& list.getChildCount() == count);
		return list;
	}

	private static String result(ListView list, String name) {
		return ((TextView) Sns.row(list, R.id.tv_name, name).findViewById(R.id.tv_addresult)).getText().toString();
	}

	@Test
	public void joinShowsTheOtherCirclesWithTheirAuditStatesAndJoinsOne() {
		YYCircleListUI home = Sns.open("10001", "13800138000");
		Sns.circles(home, 2);
		home.findViewById(R.id.iv_add_more_circle).performClick();
		YYCircleAddMoreCircle ui = Stand.next(home);
		ListView list = circles(ui, 3);
		assertEquals("审核中", result(list, "读书会"));
		assertEquals("审核失败", result(list, "摄影爱好者"));
		View open = Sns.row(list, R.id.tv_name, "羽毛球俱乐部").findViewById(R.id.addCircle);
		assertEquals(View.VISIBLE, open.getVisibility());

		open.performClick();
		Stand.waitFor(() -> ShadowToast.showedToast("加入成功"));
		circles(ui, 2);
	}

	@Test
	public void aRejectedRequestShowsItsReasonAndCanBeSentAgain() {
		YYCircleListUI home = Sns.open("10001", "13800138000");
		Sns.circles(home, 2);
		home.findViewById(R.id.iv_add_more_circle).performClick();
		YYCircleAddMoreCircle ui = Stand.next(home);
		ListView list = circles(ui, 3);
		Sns.row(list, R.id.tv_name, "摄影爱好者").findViewById(R.id.btn_book).performClick();
		Stand.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("审核意见：请先完善个人资料", ((TextView) dialog.findViewById(R.id.tv_auditRemark)).getText().toString());
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		Stand.waitFor(() -> "审核中".equals(result(circles(ui, 3), "摄影爱好者")));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
