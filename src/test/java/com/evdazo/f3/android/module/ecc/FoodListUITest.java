package com.evdazo.f3.android.module.ecc;

import static com.evdazo.f3.android.module.ecc.HomeUITest.click;
import static com.evdazo.f3.android.module.ecc.HomeUITest.row;
import static com.evdazo.f3.android.module.ecc.HomeUITest.texts;
import static com.evdazo.f3.android.module.ecc.HomeUITest.toast;
import static com.evdazo.f3.android.module.ecc.Fragment.ReserveFragmentTest.fill;
import static com.evdazo.f3.android.module.ecc.Fragment.ReserveFragmentTest.pickTime;
import static com.evdazo.f3.android.module.ecc.Fragment.ReserveFragmentTest.reserve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodListUITest {
	static {
		Stand.server();
	}

	/** The dish list of 粤香茶餐厅, opened by "点菜" on its reservation screen. */
	static FoodListUI food(OneFragmentActivity host) {
		pickTime(host);
		fill(host, "李娜", "13900139000");
		host.findViewById(R.id.order_food_btn).performClick();
		Stand.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		FoodListUI food = Stand.next(host);
		ListView types = (ListView) food.findViewById(R.id.type_lv);
		Stand.waitFor(() -> types.getAdapter().getCount() == 3);
		return food;
	}

	static void plus(ListView list, String dish) {
		row(list, dish).findViewById(R.id.plus_btn).performClick();
	}

	static String total(Activity activity) {
		return ((TextView) activity.findViewById(R.id.total_money_tv)).getText().toString();
	}

	@Test
	public void orderFoodByCategoryIntoTheCartConfirmTheMealAndSubmit() {
		OneFragmentActivity host = reserve("10002", "粤香茶餐厅");
		FoodListUI food = food(host);
		ListView types = (ListView) food.findViewById(R.id.type_lv);
		ListView dishes = (ListView) food.findViewById(R.id.food_lv);
		assertTrue(texts(row(dishes, "白切鸡")).contains("|¥48.00|"));
		plus(dishes, "白切鸡");
		plus(dishes, "白切鸡");
		click(types, "点心");
		plus(dishes, "虾饺皇");
		assertEquals("¥118.00", total(food));
		assertEquals("3", ((TextView) food.findViewById(R.id.cart_count_tv)).getText().toString());
		ListView cart = (ListView) food.findViewById(R.id.cart_list_lv);
		assertTrue(texts(row(cart, "白切鸡")).contains("|2|"));

		food.findViewById(R.id.cart_ok_btn).performClick();
		Intent confirmIntent = shadowOf(food).peekNextStartedActivity();
		OrderConfirmUI confirm = Stand.next(food);
		assertEquals("粤香茶餐厅", ((TextView) confirm.findViewById(R.id.shop_name_tv)).getText().toString());
		assertEquals("深圳市南山区科技园南路88号", ((TextView) confirm.findViewById(R.id.shop_address_tv)).getText().toString());
		assertEquals("¥118.00", total(confirm));
		confirm.findViewById(R.id.order_submit_btn).performClick();
		Stand.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals("下单成功，请尽快支付", toast());
		Intent pay = shadowOf(confirm).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").matches(
				"http://service.example/mealorderclient/meal_orderclient!alipayOrder.action\\?orderCode=C\\d{13}"));

		shadowOf(confirm).receiveResult(pay, Activity.RESULT_CANCELED, null);
		assertEquals(OrderCenterUI.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertTrue(confirm.isFinishing());
		shadowOf(food).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
		assertTrue(food.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(food).getResultCode());
	}

	@Test
	public void theCartFollowsPlusMinusAndClearAndAnEmptyCartIsNotConfirmed() {
		FoodListUI food = food(reserve("10002", "粤香茶餐厅"));
		ListView dishes = (ListView) food.findViewById(R.id.food_lv);
		ListView cart = (ListView) food.findViewById(R.id.cart_list_lv);
		plus(dishes, "蜜汁叉烧");
		plus(dishes, "白切鸡");
		assertEquals("¥86.50", total(food));
		row(dishes, "蜜汁叉烧").findViewById(R.id.minus_btn).performClick();
		assertEquals("¥48.00", total(food));
		assertEquals(1, cart.getAdapter().getCount());
		food.findViewById(R.id.clear_cart_tv).performClick();
		assertEquals("¥0.00", total(food));
		assertEquals(0, cart.getAdapter().getCount());

		food.findViewById(R.id.cart_ok_btn).performClick();
		assertEquals("请先选择菜品", toast());
		assertEquals(null, shadowOf(food).peekNextStartedActivity());
	}
}
