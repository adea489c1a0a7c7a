package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class HomeUITest {
	static {
		Stand.server();
	}

	/** The catering item as the shell opens it, for this user ("" = nobody logged in); waits for the shops. */
	public static HomeUI open(String userId) {
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId(userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeUI.class);
		intent.putExtra("module_type", 6);
		intent.putExtra("title", "餐饮");
		HomeUI ui = Robolectric.buildActivity(HomeUI.class, intent).setup().get();
		ListView list = list(ui, R.id.ecc_pullToRefreshListView);
		Stand.waitFor(() -> row(list, "蜀味小馆") != null);
		return ui;
	}

	public static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The position of the list's row whose texts include the given one, or -1. */
	public static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains("|" + text + "|")) {
				return i;
			}
		}
		return -1;
	}

	/** That row as the list's adapter builds it, or null. */
	public static View row(ListView list, String text) {
		int i = position(list, text);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	/** Clicks the list row that shows the text. */
	public static void click(ListView list, String text) {
		int i = position(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	public static String texts(View view) {
		StringBuilder sb = new StringBuilder("|");
		collect(view, v -> {
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
				sb.append(((TextView) v).getText()).append('|');
			}
			return false;
		});
		return sb.toString();
	}

	private static boolean collect(View view, Predicate<View> visit) {
		visit.test(view);
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), visit);
			}
		}
		return false;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void restaurantListOpensTheShopInfoWithBannerContactsHoursCommentsAndMap() {
		HomeUI ui = open("10001");
		ListView shops = list(ui, R.id.ecc_pullToRefreshListView);
		assertTrue(texts(row(shops, "粤香茶餐厅")).contains("深圳市南山区科技园南路88号"));
		assertEquals("餐饮", ((TextView) ui.findViewById(R.id.content_tv_title)).getText().toString());

		row(shops, "粤香茶餐厅").findViewById(R.id.got_to_detail_btn).performClick();
		OneFragmentActivity shop = Stand.next(ui);
		TextView phone = (TextView) shop.findViewById(R.id.phone_tv);
		Stand.waitFor(() -> phone.getText().length() > 0);
		assertEquals("粤香茶餐厅", ((TextView) shop.findViewById(R.id.content_tv_title)).getText().toString());
		assertEquals("0755-86001234", phone.getText().toString());
		assertEquals("09:00-14:00 17:00-21:00", ((TextView) shop.findViewById(R.id.server_time_tv)).getText().toString());
		assertEquals("4", ((TextView) shop.findViewById(R.id.shop_star_tv)).getText().toString());
		assertEquals(3, ((android.support.v4.view.ViewPager) shop.findViewById(R.id.banner_asvp)).getAdapter().getCount());
		TextView remark = (TextView) shop.findViewById(R.id.remark_tv);
		assertEquals(2, remark.getMaxLines());
		shop.findViewById(R.id.shop_remark_ll).performClick();
		assertEquals(999, remark.getMaxLines());

		ListView comments = list(shop, R.id.ecc_comment_pullToRefreshListView);
		Stand.waitFor(() -> row(comments, "虾饺皮薄馅大，早茶很地道。") != null);
		assertEquals(null, row(comments, "分量足，性价比高。"));
		pullUp(shop);
		Stand.waitFor(() -> row(comments, "分量足，性价比高。") != null);
		assertEquals(12, comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount());

		shop.findViewById(R.id.address_tv).performClick();
		Stand.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
		Intent map = shadowOf(shop).getNextStartedActivity();
		assertEquals(WebViewUI.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getStringExtra("url"), map.getStringExtra("url").contains("/mealmapclient/map.html?address="));
	}

	@Test
	public void theCachedListShowsWhenTheServerCannotBeReached() {
		open("10001");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 6);
			HomeUI ui = Robolectric.buildActivity(HomeUI.class, intent).setup().get();
			Stand.waitFor(() -> toast() != null);
			assertEquals(ui.getString(R.string.module_ecc_network_error), toast());
			assertTrue(position(list(ui, R.id.ecc_pullToRefreshListView), "蜀味小馆") >= 0);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void anUnknownShopShowsTheServersMessage() {
		HomeUI ui = open("10001");
		android.os.Bundle args = new android.os.Bundle();
		args.putString("shop_id", "99");
		ui.startActivity(OneFragmentActivity.createIntent(ui, com.evdazo.f3.android.module.ecc.Fragment.ShopInfoFragment.class, args, "?"));
		Stand.next(ui);
		Stand.waitFor(() -> toast() != null);
		assertEquals("商家不存在", toast());
	}

	@Test
	public void aFailedPullForMoreCommentsPutsTheFooterBack() {
		HomeUI ui = open("10001");
		row(list(ui, R.id.ecc_pullToRefreshListView), "粤香茶餐厅").findViewById(R.id.got_to_detail_btn).performClick();
		OneFragmentActivity shop = Stand.next(ui);
		Stand.waitFor(() -> row(list(shop, R.id.ecc_comment_pullToRefreshListView), "虾饺皮薄馅大，早茶很地道。") != null);
		PullToRefreshListView pull = (PullToRefreshListView) shop.findViewById(R.id.ecc_comment_pullToRefreshListView);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			pull.setRefreshing(); // as a pull released past the footer shows it
			pullUp(shop);
			Stand.waitFor(() -> texts(pull).contains("|上拉加载更多|"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void leavingTheShopWhileItsMapIsAskedForDoesNotCrash() {
		HomeUI ui = open("10001");
		row(list(ui, R.id.ecc_pullToRefreshListView), "粤香茶餐厅").findViewById(R.id.got_to_detail_btn).performClick();
		ActivityController<OneFragmentActivity> shop = Robolectric.buildActivity(OneFragmentActivity.class, shadowOf(ui).getNextStartedActivity()).setup();
		TextView phone = (TextView) shop.get().findViewById(R.id.phone_tv);
		Stand.waitFor(() -> phone.getText().length() > 0);
		shop.get().findViewById(R.id.address_tv).performClick();
		shop.pause().stop().destroy();
		Stand.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("getMapUrl onSuccess")));
	}

	@Test
	public void leavingTheShopBeforeItsDetailsFailDoesNotCrash() {
		HomeUI ui = open("10001");
		row(list(ui, R.id.ecc_pullToRefreshListView), "粤香茶餐厅").findViewById(R.id.got_to_detail_btn).performClick();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			// no looper turn between the request and leaving: the failure comes after the screen is gone
			Robolectric.buildActivity(OneFragmentActivity.class, shadowOf(ui).getNextStartedActivity()).create().start().resume().pause().stop().destroy();
			Stand.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("UI--->onFailure: ")));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The next page of comments, as pulling up the comment list asks for it. */
	static void pullUp(OneFragmentActivity shop) {
		((com.evdazo.f3.android.module.ecc.Fragment.ShopInfoFragment) shop.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container)).onPullUpToRefresh();
	}
}
