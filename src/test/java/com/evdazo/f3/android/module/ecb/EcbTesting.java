package com.evdazo.f3.android.module.ecb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test support for the shop: opening it as the shell's item does, a signed-in user with a client id of its own. */
final class EcbTesting {
	/**
	 * The stand-in server of this sandbox, with the settings pointed at it again: a test class that runs in another
	 * Robolectric sandbox (another graphics mode) starts a server of its own there and moves them.
	 */
	static void server() {
		String port = String.valueOf(Stand.server().port());
		System.setProperty("f3.server", "http://127.0.0.1:" + port);
		System.setProperty("http.proxyPort", port);
	}

	/** The user 10001, whose client registration (the cart's and orders' msisdn) is the given id. */
	static void signIn(String clientId) {
		PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
		pm.setUserNewId("10001");
		pm.setUserNewPhone("13800138000");
		pm.savePreference("UserId", clientId);
	}

	/** The shop's home, started as the shell starts its item (module type 2). */
	static HomeUI home() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeUI.class);
		intent.putExtra("module_type", 2);
		intent.putExtra("title", "商城");
		intent.putExtra(UI.ACTIVITYLEVEL, 0);
		HomeUI home = Robolectric.buildActivity(HomeUI.class, intent).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_shop_home);
		Stand.waitFor(() -> list.getAdapter().getCount() > 2);
		return home;
	}

	/** Clicks the view and builds the activity that the click starts. */
	static <T extends Activity> T open(Activity from, View view) {
		view.performClick();
		Stand.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Stand.next(from);
	}

	/** Calls the shop's server as a test's setup does: GET EComB/ashx/name?query, the answer as JSON. */
	static JSONObject call(String name, String query) {
		try {
			URL url = new URL(ClientConfig.ModuleServer + "/EComB/ashx/" + name + "?" + query);
			try (InputStream in = url.openStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An unpaid order of user 10001 for this client: one of each product (id or id:propertyid). */
	static String order(String client, String... products) {
		StringBuilder ids = new StringBuilder(), counts = new StringBuilder();
		for (String product : products) {
			String[] p = product.split(":");
			call("AddProToCar.ashx", "msisdn=" + client + "&productid=" + p[0] + "&propertyid=" + (p.length > 1 ? p[1] : ""));
		}
		JSONArray cart = call("GetShoppingCar.ashx", "msisdn=" + client).optJSONArray("info");
		for (int i = 0; i < cart.length(); i++) {
			ids.append(i == 0 ? "" : ",").append(cart.optJSONObject(i).optString("shopcarid"));
			counts.append(i == 0 ? "" : ",").append(cart.optJSONObject(i).optString("count"));
		}
		return call("ShoppingCarSubmit.ashx", "msisdn=" + client + "&userid=10001&shopcarids=" + ids + "&counts=" + counts)
				.optJSONObject("info").optString("orderid");
	}

	static void address(String client) {
		call("AddAddress.ashx", "action=add&msisdn=" + client + "&name=Wang&tel=13700000000&provincecity=BJ&address=No.1");
	}

	/** The order confirmation of this order, as the cart opens it, once its total and its receiving address (the submit needs it) are shown. */
	static EcbOrderDetail confirmation(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcbOrderDetail.class)
				.putExtra(EcbMyOrderList.ORDERID_KEY, orderId);
		EcbOrderDetail detail = Robolectric.buildActivity(EcbOrderDetail.class, intent).setup().get();
		Stand.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_sub_money)).length() > 0
				&& !"地址".equals(((TextView) detail.findViewById(R.id.receiveAddress)).getText().toString()));
		return detail;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the latest UI.showMsg. */
	static String msg() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.framework_message_tv)).getText().toString();
	}

	/** The product page of this product, as the home list opens it. */
	static ShoppingSHowUI product(int productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingSHowUI.class).putExtra("productid", productId);
		ShoppingSHowUI show = Robolectric.buildActivity(ShoppingSHowUI.class, intent).setup().get();
		Stand.waitFor(() -> ((TextView) show.findViewById(R.id.tv_shop_show_des)).length() > 0
				&& ReflectionHelpers.getField(show, "attrs") != null);
		return show;
	}
}
