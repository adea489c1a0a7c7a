package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.util.udview.addressPicker.CityPicker;
import com.evdazo.f3.android.util.udview.dialog.AddressDialog;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Shop;
import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class EcbOrderDetailTest {
	static {
		EcbTesting.server();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands the result of the activity that the given one started for a result back to it. */
	private static void returnTo(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		Stand.waitFor(() -> true);
	}

	private static <T extends Activity> T submit(EcbOrderDetail detail) {
		detail.findViewById(R.id.btn_sub_shop).performClick();
		Stand.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return Stand.next(detail);
	}

	@Test
	public void buyNowLeadsToAConfirmationWithAnAddressAndPointsThatPayAll() {
		JsonObject user = Users.byId("10001");
		int points = user.get("Points").getAsInt();
		try {
			EcbTesting.signIn("buy-client");
			ShoppingSHowUI show = EcbTesting.product(12);
			show.findViewById(R.id.ll_shopshow_buynow).performClick();
			Stand.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
			ShoppingCardUI cart = Stand.next(show);
			ListView rows = (ListView) cart.findViewById(R.id.lv_shopcard);
			Stand.waitFor(() -> rows.getChildCount() == 1);
			((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_shopcard)).setChecked(true);
			Stand.waitFor(() -> text(cart, R.id.tv_sub_money).equals("合计：￥1.00"));
			cart.findViewById(R.id.btn_sub_shop).performClick();
			Stand.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);

			EcbOrderDetail detail = Stand.next(cart);
			Stand.waitFor(() -> detail.findViewById(R.id.noAddress).getVisibility() == View.VISIBLE);
			Stand.waitFor(() -> text(detail, R.id.tv_sub_money).equals("￥1.00"));
			assertEquals("(包邮)", text(detail, R.id.tv_sub_money_des));
			detail.findViewById(R.id.btn_sub_shop).performClick();
			assertEquals("请先填写收货人地址", EcbTesting.toast());

			EcbAddAddress add = EcbTesting.open(detail, detail.findViewById(R.id.noAddress));
			((EditText) add.findViewById(R.id.et_name)).setText("张晓明");
			((EditText) add.findViewById(R.id.et_phone)).setText("13800138000");
			((EditText) add.findViewById(R.id.et_address)).setText("科技园1号");
			add.findViewById(R.id.btn_save).performClick();
			assertEquals("请填写完整的收货人、电话和地址", EcbTesting.toast());
			add.findViewById(R.id.address_select).performClick();
			CityPicker picker = (CityPicker) ((AddressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.address_picker);
			NumberPicker province = (NumberPicker) picker.getChildAt(0);
			province.setValue(2);
			shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 2);
			NumberPicker city = (NumberPicker) picker.getChildAt(1);
			city.setValue(1);
			shadowOf(city).getOnValueChangeListener().onValueChange(city, 0, 1);
			assertEquals("广东省深圳市罗湖区", text(add, R.id.address_select));
			add.findViewById(R.id.btn_save).performClick();
			Stand.waitFor(() -> add.isFinishing());
			returnTo(detail, add);
			Stand.waitFor(() -> text(detail, R.id.receiveAddress).equals("广东省深圳市罗湖区科技园1号"));
			assertEquals(View.VISIBLE, detail.findViewById(R.id.addressLayoutView).getVisibility());

			Stand.waitFor(() -> text(detail, R.id.jifenPay_txt).equals("可用100积分，可抵￥1.0"));
			assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_jifenhuangouLayout).getVisibility());
			((CheckBox) detail.findViewById(R.id.jifenpay_switchBtn)).setChecked(true);
			assertEquals("￥0.0", text(detail, R.id.tv_sub_money));
			PayResultUI result = submit(detail);
			assertEquals(0, result.getIntent().getIntExtra("payresult", 1));
			String orderId = result.getIntent().getStringExtra("orderId");
			assertTrue(text(result, R.id.tv_pay_result).startsWith("订单提交成功"));
			JsonObject order = Shop.orderById(orderId);
			assertEquals(1, order.get("orderstate").getAsInt());
			assertEquals(100, order.get("pointnum").getAsInt());

			result.findViewById(R.id.btn_pay_result).performClick();
			returnTo(detail, result);
			assertTrue(detail.isFinishing());
			returnTo(cart, detail);
			assertTrue(cart.isFinishing());
			returnTo(show, cart);
			assertTrue(show.isFinishing());
		} finally {
			user.addProperty("Points", points);
		}
	}

	@Test
	public void cashOnDeliveryIsSubmittedAndAwaitsDelivery() {
		EcbTesting.signIn("cod-client");
		EcbTesting.address("cod-client");
		String orderId = EcbTesting.order("cod-client", "5");
		EcbOrderDetail detail = EcbTesting.confirmation(orderId);
		assertEquals("￥88.00", text(detail, R.id.tv_sub_money));
		assertEquals(View.GONE, detail.findViewById(R.id.pay_jifenhuangouLayout).getVisibility());
		detail.findViewById(R.id.ll_check_hdfk).performClick();
		assertTrue(((CheckBox) detail.findViewById(R.id.getGoodsAndPayMoney)).isChecked());
		assertFalse(((CheckBox) detail.findViewById(R.id.alipay)).isChecked());
		PayResultUI result = submit(detail);
		assertEquals(0, result.getIntent().getIntExtra("payresult", 1));
		assertEquals(1, Shop.orderById(orderId).get("orderstate").getAsInt());
		assertEquals(2, Shop.orderById(orderId).get("paytype").getAsInt());
	}

	@Test
	public void onlinePaymentPagesLeaveTheOrderUnpaid() {
		EcbTesting.signIn("online-client");
		EcbTesting.address("online-client");
		String orderId = EcbTesting.order("online-client", "4");
		EcbOrderDetail detail = EcbTesting.confirmation(orderId);
		detail.findViewById(R.id.ll_check_zfb).performClick();
		WebViewUI alipay = submit(detail);
		assertTrue(alipay.getIntent().getStringExtra("url").endsWith("/EComB/ashx/AlipayTrade.ashx?orderid=" + orderId));
		assertEquals("支付宝", text(alipay, R.id.content_tv_title));
		alipay.finish();
		returnTo(detail, alipay);
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.ll_check_ylzf).performClick();
		WebViewUI unionPay = submit(detail);
		assertTrue(unionPay.getIntent().getStringExtra("url").contains("/EcomB/Order.html?paysource=app&orderid=" + orderId));
		assertEquals(0, Shop.orderById(orderId).get("orderstate").getAsInt());
	}

	@Test
	public void thePointsSwitchTakesThePointsOffAndKeepsTheFreightPaidOnDelivery() {
		JsonObject user = Users.byId("10001");
		int saved = user.get("Points").getAsInt();
		user.addProperty("Points", 20000);
		try {
			EcbTesting.signIn("freight-client");
			EcbTesting.address("freight-client");
			String orderId = EcbTesting.order("freight-client", "2:201", "12");
			EcbOrderDetail detail = EcbTesting.confirmation(orderId);
			assertEquals("￥210.00", text(detail, R.id.tv_sub_money));
			assertEquals("(含10.00元邮费)", text(detail, R.id.tv_sub_money_des));
			Stand.waitFor(() -> text(detail, R.id.jifenPay_txt).equals("可用20000积分，可抵￥200.0"));
			CheckBox points = (CheckBox) detail.findViewById(R.id.jifenpay_switchBtn);
			points.setChecked(true);
			assertEquals("￥10.0", text(detail, R.id.tv_sub_money));
			points.setChecked(false);
			assertEquals("￥210.0", text(detail, R.id.tv_sub_money));

			// the points pay the goods, the freight is paid on delivery
			points.setChecked(true);
			detail.findViewById(R.id.ll_check_hdfk).performClick();
			PayResultUI result = submit(detail);
			assertEquals(0, result.getIntent().getIntExtra("payresult", 1));
			Stand.waitFor(() -> Shop.orderById(orderId).has("pointnum"));
			assertEquals(2, Shop.orderById(orderId).get("paytype").getAsInt());
			assertEquals(20000, Shop.orderById(orderId).get("pointnum").getAsInt());
		} finally {
			user.addProperty("Points", saved);
		}
	}

	@Test
	public void aRefusedSubmitShowsTheFailureAndAPaidPageReturnsOk() {
		EcbTesting.signIn("refused-client");
		EcbTesting.address("refused-client");
		String orderId = EcbTesting.order("refused-client", "10");
		EcbOrderDetail detail = EcbTesting.confirmation(orderId);
		Shop.orderById(orderId).addProperty("orderstate", 1);
		detail.findViewById(R.id.ll_check_hdfk).performClick();
		PayResultUI result = submit(detail);
		assertEquals(1, result.getIntent().getIntExtra("payresult", 0));
		assertTrue(text(result, R.id.tv_pay_result).startsWith("订单提交失败"));

		detail.findViewById(R.id.ll_check_zfb).performClick();
		WebViewUI alipay = submit(detail);
		android.webkit.WebView web = (android.webkit.WebView) alipay.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://pay.example/return?orderid=" + orderId + "&result=success");
		alipay.finish();
		returnTo(detail, alipay);
		assertTrue(detail.isFinishing());
	}
}
