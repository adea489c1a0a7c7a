package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Shop;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCardUITest {
	static {
		EcbTesting.server();
	}

	private static String total(ShoppingCardUI cart) {
		Stand.waitFor(() -> true);
		return ((TextView) cart.findViewById(R.id.tv_sub_money)).getText().toString();
	}

	private static String count(View row) {
		return ((EditText) row.findViewById(R.id.et_shop_count)).getText().toString();
	}

	/** The cart of a signed-in client holding the T-shirt and the nuts, once both rows show. */
	private static ShoppingCardUI shirtAndNuts(String client) {
		EcbTesting.signIn(client);
		EcbTesting.call("AddProToCar.ashx", "msisdn=" + client + "&productid=3");
		EcbTesting.call("AddProToCar.ashx", "msisdn=" + client + "&productid=5");
		HomeUI home = EcbTesting.home();
		ShoppingCardUI cart = EcbTesting.open(home, home.findViewById(R.id.ll_ecb_shoppingcard));
		Stand.waitFor(() -> ((ListView) cart.findViewById(R.id.lv_shopcard)).getChildCount() == 2);
		return cart;
	}

	@Test
	public void theCartChangesCountsWithinStockTotalsCheckedItemsDeletesAndSubmits() {
		ShoppingCardUI cart = shirtAndNuts("cart-client");
		ListView list = (ListView) cart.findViewById(R.id.lv_shopcard);
		View shirt = list.getChildAt(0), nuts = list.getChildAt(1);
		assertEquals("纯棉T恤", ((TextView) shirt.findViewById(R.id.tv_shop_des)).getText().toString());

		shirt.findViewById(R.id.btn_add).performClick();
		shirt.findViewById(R.id.btn_add).performClick();
		assertEquals("3", count(shirt));
		shirt.findViewById(R.id.btn_add).performClick();
		assertEquals("该商品库存不足", EcbTesting.toast());
		assertEquals("3", count(shirt));
		for (int i = 0; i < 3; i++) {
			shirt.findViewById(R.id.btn_sub).performClick();
		}
		assertEquals("1", count(shirt));

		((CheckBox) shirt.findViewById(R.id.cb_shopcard)).setChecked(true);
		assertEquals("合计：￥59.00", total(cart));
		((CheckBox) nuts.findViewById(R.id.cb_shopcard)).setChecked(true);
		nuts.findViewById(R.id.btn_add).performClick();
		assertEquals("合计：￥235.00", total(cart));
		((CheckBox) nuts.findViewById(R.id.cb_shopcard)).setChecked(false);
		assertEquals("合计：￥59.00", total(cart));

		cart.findViewById(R.id.btn_top_right).performClick();
		Stand.waitFor(() -> list.getAdapter().getCount() == 1);
		Stand.waitFor(() -> list.getChildCount() == 1);
		View left = list.getChildAt(0);
		assertEquals("坚果礼盒", ((TextView) left.findViewById(R.id.tv_shop_des)).getText().toString());
		assertEquals("2", count(left));
		assertEquals("合计：￥0.00", total(cart));

		((CheckBox) left.findViewById(R.id.cb_shopcard)).setChecked(true);
		assertEquals("合计：￥176.00", total(cart));
		cart.findViewById(R.id.btn_sub_shop).performClick();
		Stand.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		EcbOrderDetail detail = Stand.next(cart);
		String orderId = detail.getIntent().getStringExtra(EcbMyOrderList.ORDERID_KEY);
		assertEquals(2, Shop.orderById(orderId).getAsJsonArray("items").get(0).getAsJsonObject().get("count").getAsInt());
		Stand.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_sub_money)).getText().toString().equals("￥176.00"));
	}

	@Test
	public void aRecycledRowShowsTheCheckOfItsNewItem() {
		ShoppingCardUI cart = shirtAndNuts("recycle-client");
		ListView list = (ListView) cart.findViewById(R.id.lv_shopcard);
		View row = list.getChildAt(0);
		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_shopcard);
		cb.setChecked(true);
		assertEquals("合计：￥59.00", total(cart));

		// the list hands the checked row to the unchecked item, then back, as it does on a scroll
		list.getAdapter().getView(1, row, list);
		assertFalse(cb.isChecked());
		list.getAdapter().getView(0, row, list);
		assertTrue(cb.isChecked());
		assertEquals("合计：￥59.00", total(cart));
	}

	@Test
	public void nothingCheckedIsNeitherDeletedNorSubmitted() {
		EcbTesting.signIn("unchecked-client");
		EcbTesting.call("AddProToCar.ashx", "msisdn=unchecked-client&productid=7");
		HomeUI home = EcbTesting.home();
		ShoppingCardUI cart = EcbTesting.open(home, home.findViewById(R.id.ll_ecb_shoppingcard));
		Stand.waitFor(() -> ((ListView) cart.findViewById(R.id.lv_shopcard)).getChildCount() == 1);
		cart.findViewById(R.id.btn_sub_shop).performClick();
		assertEquals("请先选择商品", EcbTesting.toast());
		cart.findViewById(R.id.btn_top_right).performClick();
		assertEquals(1, EcbTesting.call("GetShoppingCar.ashx", "msisdn=unchecked-client").optJSONArray("info").length());
	}
}
