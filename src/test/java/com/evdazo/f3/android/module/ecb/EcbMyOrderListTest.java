package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcbMyOrderListTest {
	static {
		EcbTesting.server();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersShowTheirStatesTheLogisticsOfShippedOnesAndTheirDetail() {
		EcbTesting.signIn("9999");
		HomeUI home = EcbTesting.home();
		EcbMyOrderList orders = EcbTesting.open(home, home.findViewById(R.id.ll_ecb_order));
		ListView list = (ListView) orders.findViewById(R.id.orderListView);
		Stand.waitFor(() -> list.getChildCount() == 2);
		View shipped = list.getChildAt(0), done = list.getChildAt(1);
		assertEquals("201405120001", text(shipped, R.id.orderNum));
		assertEquals("已发货", text(shipped, R.id.orderState));
		assertEquals("￥ 176.00", text(shipped, R.id.orderPrice));
		assertEquals("共 2 件", text(shipped, R.id.totalCount));
		assertEquals(1, ((LinearLayout) shipped.findViewById(R.id.hsv_ll)).getChildCount());
		assertEquals("已完结", text(done, R.id.orderState));

		shipped.findViewById(R.id.googsTrack).performClick();
		Intent track = shadowOf(orders).getNextStartedActivity();
		assertEquals(WebViewUI.class.getName(), track.getComponent().getClassName());
		assertEquals("查看物流", track.getStringExtra("title"));
		assertEquals(ClientConfig.ModuleServer + "/EComB/WuLiu.html?ecid=602727&moduletype=2&orderid=201405120001",
				track.getStringExtra("url"));

		EcbOrderDetail detail = EcbTesting.open(orders, shipped);
		ListView goods = (ListView) detail.findViewById(R.id.goodsDetailListView);
		Stand.waitFor(() -> goods.getAdapter().getCount() == 1);
		assertEquals("x 2", text(goods.getAdapter().getView(0, null, goods), R.id.goodsCount));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_sub).getVisibility());
	}

	@Test
	public void anUnpaidOrderHasNoLogistics() {
		EcbTesting.signIn("unpaid-client");
		EcbTesting.order("unpaid-client", "9");
		HomeUI home = EcbTesting.home();
		EcbMyOrderList orders = EcbTesting.open(home, home.findViewById(R.id.ll_ecb_order));
		ListView list = (ListView) orders.findViewById(R.id.orderListView);
		Stand.waitFor(() -> list.getChildCount() == 1);
		assertEquals("待付款", text(list.getChildAt(0), R.id.orderState));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.googsTrack).getVisibility());
	}
}
