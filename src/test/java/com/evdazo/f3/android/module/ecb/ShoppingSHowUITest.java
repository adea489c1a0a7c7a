package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.WelcomeUI;
import com.evdazo.f3.android.util.udview.FlowRadioGroup;
import com.evdazo.f3.android.util.udview.ShareDialog;
import com.evdazo.f3.ec602727.android.R;
import com.tencent.tauth.StandInAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class ShoppingSHowUITest {
	static {
		EcbTesting.server();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static View popup(ShoppingSHowUI show) {
		PopupWindow popup = ReflectionHelpers.getField(show, "mPopupWindow");
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static void check(View popup, int group, int index) {
		((RadioButton) ((FlowRadioGroup) popup.findViewById(group)).getChildAt(index)).setChecked(true);
		Stand.waitFor(() -> true);
	}

	@Test
	public void aListRowOpensTheProductWithPriceDiscountFreightAndItsPages() {
		HomeUI home = EcbTesting.home();
		ListView list = (ListView) home.findViewById(R.id.lv_shop_home);
		ShopAdapter adapter = (ShopAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ShoppingSHowUI show = EcbTesting.open(home, adapter.getView(0, null, list));
		Stand.waitFor(() -> text(show, R.id.tv_shop_show_des).length() > 0);
		assertEquals("智能手机 X1", text(show, R.id.tv_shop_show_des));
		assertEquals("￥1999.0", text(show, R.id.tv_shop_show_price));
		TextView original = (TextView) show.findViewById(R.id.tv_shop_show_originalprice);
		assertEquals("原价：￥2299.00", original.getText().toString());
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("   限时促销(8.7折)   ", text(show, R.id.btn_xscx));
		assertEquals("包邮      ", text(show, R.id.tv_shop_show_yf));

		ShoppingDetailUI detail = EcbTesting.open(show, show.findViewById(R.id.rl_shopshow_detail));
		android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(R.id.webView);
		Stand.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("6.1 英寸屏幕"));

		ShoppingCounslingUI counsling = EcbTesting.open(show, show.findViewById(R.id.rl_shopshow_online));
		ListView questions = (ListView) counsling.findViewById(R.id.lv_shopcounsling);
		Stand.waitFor(() -> questions.getAdapter().getCount() == 1);
		assertEquals("答：支持。", text(questions.getAdapter().getView(0, null, questions), R.id.comment_replay));

		show.findViewById(R.id.rl_shopshow_tel).performClick();
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定拨打商家电话：4000000000", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
		Intent dial = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void phoneAndShareDoNothingWithoutTheProduct() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingSHowUI.class).putExtra("productid", 999);
		ShoppingSHowUI show = Robolectric.buildActivity(ShoppingSHowUI.class, intent).setup().get();
		show.findViewById(R.id.rl_shopshow_tel).performClick();
		show.findViewById(R.id.btn_top_right).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aProductWithFreightAndNoPromotionShowsSo() {
		ShoppingSHowUI show = EcbTesting.product(2);
		assertEquals("运费：￥10.0", text(show, R.id.tv_shop_show_yf));
		assertEquals(View.GONE, show.findViewById(R.id.btn_xscx).getVisibility());
	}

	@Test
	public void specsMustAllBeChosenAndTheChoiceSetsPriceAndStock() {
		EcbTesting.signIn("spec-client");
		ShoppingSHowUI show = EcbTesting.product(1);
		show.findViewById(R.id.ll_shopshow_gotocard).performClick();
		View popup = popup(show);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.confirm_in_window_bt).getVisibility());
		assertEquals("颜色", text(popup, R.id.specification_name_tv));
		assertEquals("内存", text(popup, R.id.color_params_tv));
		check(popup, R.id.spec_param_rg, 0);
		popup.findViewById(R.id.confirm_in_window_bt).performClick();
		assertEquals("请选择商品规格", EcbTesting.toast());

		check(popup, R.id.color_params_rg, 1);
		assertEquals("￥2299.00", text(popup, R.id.pop_product_price_tv));
		assertEquals("库存5件", text(popup, R.id.pop_product_stock_tv));
		assertEquals("黑色 128G ", text(show, R.id.tv_select_specs));
		popup.findViewById(R.id.confirm_in_window_bt).performClick();
		Stand.waitFor(() -> !((PopupWindow) ReflectionHelpers.getField(show, "mPopupWindow")).isShowing());
		assertEquals("添加成功", EcbTesting.msg());
	}

	@Test
	public void theSpecRowOpensTheChoiceWithCartAndBuyButtons() {
		ShoppingSHowUI show = EcbTesting.product(2);
		show.findViewById(R.id.rl_shopshow_Specifications).performClick();
		View popup = popup(show);
		assertEquals(View.GONE, popup.findViewById(R.id.confirm_in_window_bt).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_shopshow_operation).getVisibility());
		FlowRadioGroup names = (FlowRadioGroup) popup.findViewById(R.id.spec_param_rg);
		assertEquals("降噪版", ((RadioButton) names.getChildAt(1)).getText().toString());
		popup.findViewById(R.id.ll_shopshow_pop_gotocard).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addingToTheCartNeedsLoginAndStock() {
		ShoppingSHowUI show = EcbTesting.product(3);
		show.findViewById(R.id.ll_shopshow_gotocard).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());

		EcbTesting.signIn("stock-client");
		ShoppingSHowUI none = EcbTesting.product(6);
		none.findViewById(R.id.ll_shopshow_gotocard).performClick();
		assertEquals("库存不足，不能加入购物车", EcbTesting.toast());
		none.findViewById(R.id.ll_shopshow_buynow).performClick();
		assertEquals("库存不足，不能购买", EcbTesting.toast());

		show.findViewById(R.id.ll_shopshow_gotocard).performClick();
		Stand.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("添加成功", EcbTesting.msg());
		ShoppingCardUI cart = EcbTesting.open(show, show.findViewById(R.id.iv_shopshow_card));
		ListView rows = (ListView) cart.findViewById(R.id.lv_shopcard);
		Stand.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("纯棉T恤", ((ShopBean) rows.getAdapter().getItem(0)).getProductname());
	}

	@Test
	public void sharingAProductToQqEarnsItsPoints() {
		WelcomeUI start = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		Stand.waitFor(() -> !ClientConfig.QQ_API_KEY.isEmpty());
		EcbTesting.signIn("share-client");
		new com.evdazo.f3.android.util.PreferencesManager(start).setUserNewId("10003");
		int shares = Users.snapshot("10003").getAsJsonArray("log").toString().split("\"type\":8").length;
		ShoppingSHowUI show = EcbTesting.product(5);
		Stand.waitFor(() -> ReflectionHelpers.getField(show, "getPointResponse") != null);
		show.findViewById(R.id.btn_top_right).performClick();
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		GridView items = (GridView) share.findViewById(R.id.share_gv);
		View qq = null;
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View item = items.getAdapter().getView(i, null, items);
			if ("QQ好友".equals(text(item, R.id.share_name_tv))) {
				qq = item;
				assertEquals("+10积分", text(item, R.id.share_point_tv));
			}
		}
		qq.findViewById(R.id.share_iv).performClick();
		Intent request = shadowOf(show).getNextStartedActivityForResult().intent;
		assertEquals(StandInAuthActivity.class.getName(), request.getComponent().getClassName());
		StandInAuthActivity qqApp = Robolectric.buildActivity(StandInAuthActivity.class, request).setup().get();
		shadowOf(show).receiveResult(request, shadowOf(qqApp).getResultCode(), shadowOf(qqApp).getResultIntent());
		Stand.waitFor(() -> Users.snapshot("10003").getAsJsonArray("log").toString().split("\"type\":8").length == shares + 1);
	}

	@Test
	public void askingTheMerchantNeedsALoginAndAddsTheQuestion() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShoppingCounslingUI.class).putExtra("productid", 2);
		ShoppingCounslingUI counsling = Robolectric.buildActivity(ShoppingCounslingUI.class, intent).setup().get();
		ListView questions = (ListView) counsling.findViewById(R.id.lv_shopcounsling);
		Stand.waitFor(() -> counsling.findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE);
		((TextView) counsling.findViewById(R.id.et_shopcounsling)).setText("降噪版续航多久？");
		counsling.findViewById(R.id.btn_shop_counsling).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(counsling).getNextStartedActivity().getComponent().getClassName());

		EcbTesting.signIn("ask-client");
		counsling.findViewById(R.id.btn_shop_counsling).performClick();
		Stand.waitFor(() -> questions.getAdapter().getCount() == 1);
		assertEquals("问：降噪版续航多久？", text(questions.getAdapter().getView(0, null, questions), R.id.comment_content));
	}
}
