package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.Shop;

@RunWith(RobolectricTestRunner.class)
public class HomeUITest {
	static {
		EcbTesting.server();
	}

	private static ShopAdapter products(ListView list) {
		return (ShopAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
	}

	@Test
	public void homeShowsBannersAndTenProductsThenLoadsTheRest() {
		HomeUI home = EcbTesting.home();
		ListView list = (ListView) home.findViewById(R.id.lv_shop_home);
		MyViewPager banners = (MyViewPager) list.findViewById(R.id.viewPager);
		Stand.waitFor(() -> banners.getAdapter().getCount() > 1);
		ShopAdapter adapter = products(list);
		assertEquals(10, adapter.getCount());
		View more = list.findViewById(R.id.list_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Stand.waitFor(() -> adapter.getCount() == 12);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("积分换购：定制钥匙扣", adapter.getItem(11).getProductname());
		assertEquals(View.GONE, home.findViewById(R.id.tv_no_content).getVisibility());
	}

	@Test
	public void anEmptyShopSaysThereIsNoContent() {
		Map<Integer, JsonObject> saved = new LinkedHashMap<>(Shop.products());
		Shop.products().clear();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 2)
					.putExtra(UI.ACTIVITYLEVEL, 0);
			HomeUI home = Robolectric.buildActivity(HomeUI.class, intent).setup().get();
			Stand.waitFor(() -> home.findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, home.findViewById(R.id.list_footer_content).getVisibility());
		} finally {
			Shop.products().putAll(saved);
		}
	}

	@Test
	public void categoriesOpenTheProductsOfACategoryOrOfASubCategory() {
		HomeUI home = EcbTesting.home();
		GoodsCategory category = EcbTesting.open(home, home.findViewById(R.id.ll_ecb_category));
		ListView sorts = (ListView) category.findViewById(R.id.category_lv);
		Stand.waitFor(() -> sorts.getChildCount() == 3);
		View digital = sorts.getChildAt(0);
		sorts.performItemClick(digital, 0, 0);
		Stand.waitFor(() -> digital.findViewById(R.id.hide_content).getVisibility() == View.VISIBLE);
		GridView subs = (GridView) digital.findViewById(R.id.item_gridview);
		Stand.waitFor(() -> subs.getChildCount() == 2);
		assertEquals("手机", ((TextView) subs.getChildAt(0).findViewById(R.id.tv)).getText().toString());
		subs.performItemClick(subs.getChildAt(0), 0, 0);
		CategoryDetailUI phones = Stand.next(category);
		assertEquals("手机", ((TextView) phones.findViewById(R.id.content_tv_title)).getText().toString());
		ListView list = (ListView) phones.findViewById(R.id.lv_shop_category_detail);
		Stand.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("智能手机 X1", products(list).getItem(0).getProductname());

		sorts.performItemClick(sorts.getChildAt(2), 2, 2);
		CategoryDetailUI food = Stand.next(category);
		ListView foods = (ListView) food.findViewById(R.id.lv_shop_category_detail);
		Stand.waitFor(() -> foods.getAdapter().getCount() == 4);
	}

	@Test
	public void searchFindsProductsByNameOrSaysThereAreNone() {
		HomeUI home = EcbTesting.home();
		ShoppingSearchUI search = EcbTesting.open(home, home.findViewById(R.id.ll_ecb_search));
		ListView list = (ListView) search.findViewById(R.id.lv_shop_search);
		((EditText) search.findViewById(R.id.SearchEditText)).setText("耳机");
		search.findViewById(R.id.SearchButton).performClick();
		Stand.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("蓝牙耳机", products(list).getItem(0).getProductname());

		((EditText) search.findViewById(R.id.SearchEditText)).setText("电视机");
		search.findViewById(R.id.SearchButton).performClick();
		Stand.waitFor(() -> search.findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void ordersAndCartNeedALogin() {
		HomeUI home = EcbTesting.home();
		home.findViewById(R.id.ll_ecb_order).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ll_ecb_shoppingcard).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
