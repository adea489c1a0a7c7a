package com.evdazo.f3.android.module.ecc;

import static com.evdazo.f3.android.module.ecc.HomeUITest.click;
import static com.evdazo.f3.android.module.ecc.HomeUITest.list;
import static com.evdazo.f3.android.module.ecc.HomeUITest.open;
import static com.evdazo.f3.android.module.ecc.HomeUITest.position;
import static com.evdazo.f3.android.module.ecc.HomeUITest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderCenterUITest {
	static {
		Stand.server();
	}

	/** "我的订单" on the catering list of user 10001; waits for the first tab's orders. */
	static OrderCenterUI center() {
		HomeUI ui = open("10001");
		ui.findViewById(R.id.btn_top_right).performClick();
		OrderCenterUI center = Stand.next(ui);
		Stand.waitFor(() -> position(tab(center, 0), "点餐") >= 0);
		return center;
	}

	/** The order list of a tab (0 未使用, 1 已使用). */
	static ListView tab(OrderCenterUI center, int index) {
		View page = center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.ecc_pullToRefreshListView)).getRefreshableView();
	}

	/** Opens the detail of the order row that shows the text; waits for it. */
	static OrderDetailUI detail(OrderCenterUI center, ListView list, String text) {
		click(list, text);
		OrderDetailUI detail = Stand.next(center);
		TextView code = (TextView) detail.findViewById(R.id.order_code_tv);
		Stand.waitFor(() -> code.getText().length() > 0);
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	@Test
	public void myReservationsInTwoTabsDetailCancelASeatReservation() {
		OrderCenterUI center = center();
		assertEquals("未使用", text(center, R.id.order_sit_rb));
		ListView unused = tab(center, 0);
		OrderDetailUI detail = detail(center, unused, "订座");
		assertEquals("C2024050100001", text(detail, R.id.order_code_tv));
		assertEquals("无需支付", text(detail, R.id.order_state_tv));
		assertEquals("4", text(detail, R.id.reservea_people_count_tv));
		assertEquals("包间", text(detail, R.id.reservea_sit_type_tv));
		assertTrue(shown(detail, R.id.cancel_order_btn));
		assertTrue(!shown(detail, R.id.goto_pay_btn) && !shown(detail, R.id.order_food_ll));

		detail.findViewById(R.id.cancel_order_btn).performClick();
		Stand.waitFor(() -> !shown(detail, R.id.btns_rl));
		assertEquals("订单已取消", toast());
		Intent request = shadowOf(center).getNextStartedActivityForResult().intent;
		shadowOf(center).receiveResult(request, shadowOf(detail).getResultCode(), null);
		Stand.waitFor(() -> position(unused, "订座") < 0);

		center.findViewById(R.id.order_shop_rb).performClick();
		ListView used = tab(center, 1);
		Stand.waitFor(() -> position(used, "蜀味小馆") >= 0);
		OrderDetailUI usedDetail = detail(center, used, "蜀味小馆");
		assertEquals("已使用", text(center, R.id.order_shop_rb));
		assertTrue(!shown(usedDetail, R.id.btns_rl));
	}

	@Test
	public void aMealOrderShowsItsDishesAndPayingAnswersUnpaid() {
		OrderCenterUI center = center();
		OrderDetailUI detail = detail(center, tab(center, 0), "点餐");
		assertEquals("未支付", text(detail, R.id.order_state_tv));
		assertEquals("¥92.00", text(detail, R.id.order_money_tv));
		ListView dishes = list(detail, R.id.dish_lv);
		Stand.waitFor(() -> position(dishes, "虾饺皇") >= 0);
		assertTrue(HomeUITest.texts(HomeUITest.row(dishes, "虾饺皇")).contains("|x2|¥22.00|"));
		assertTrue(shown(detail, R.id.goto_pay_btn) && !shown(detail, R.id.cancel_order_btn));

		detail.findViewById(R.id.goto_pay_btn).performClick();
		Stand.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent pay = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").endsWith("alipayOrder.action?orderCode=C2024050100002"));
		shadowOf(detail).receiveResult(pay, Activity.RESULT_CANCELED, null);
		assertEquals("未支付", text(detail, R.id.order_state_tv));
		assertTrue(shown(detail, R.id.goto_pay_btn));
	}
}
