package com.evdazo.f3.android.module.newsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.ui.ShellBase.ShellContainer;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeUITest {
	static {
		Stand.server();
	}

	static HomeUI open(int moduleType) {
		Intent intent = new Intent().putExtra("module_type", moduleType).putExtra("title", "新闻");
		return Robolectric.buildActivity(HomeUI.class, intent).setup().get();
	}

	/** The list of the category page at this position, once its first page has come. */
	static ListView page(HomeUI ui, int position, int rows) {
		ListView[] list = new ListView[1];
		Stand.waitFor(() -> {
			NewsbListFragment f = (NewsbListFragment) ui.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position);
			list[0] = f == null || f.getView() == null ? null
					: ((PullToRefreshListView) f.getView().findViewById(R.id.news_listV)).getRefreshableView();
			return list[0] != null && list[0].getAdapter() != null && rows(list[0]) == rows;
		});
		return list[0];
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void aRecreatedHomeKeepsEachPagesCategory() {
		Intent intent = new Intent().putExtra("module_type", 1).putExtra("title", "新闻");
		ActivityController<HomeUI> home = Robolectric.buildActivity(HomeUI.class, intent).setup();
		page(home.get(), 0, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		page(home.recreate().get(), 0, 20);
	}

	@Test
	public void categoriesBecomeTabsWithAPageEach() {
		HomeUI ui = open(1);
		ViewPager pager = (ViewPager) ui.findViewById(R.id.vPager);
		Stand.waitFor(() -> pager.getAdapter().getCount() == 3);
		RadioGroup tabs = (RadioGroup) ui.findViewById(R.id.tab_content);
		assertEquals(View.VISIBLE, ui.findViewById(R.id.rl_tab).getVisibility());
		assertEquals("要闻", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("科技", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		page(ui, 2, 1);
	}

	@Test
	public void theNewsTabOfTheShellRunsTheNewsHome() {
		new PreferencesManager(RuntimeEnvironment.getApplication()).savePreference("SHELL_SHOWHELP_VERSIONCODE", 25);
		ShellContainer.versionIsChecked = true;
		Stand.embedding();
		com.evdazo.f3.android.module.shellh.HomeUI shell = Robolectric.buildActivity(com.evdazo.f3.android.module.shellh.HomeUI.class).setup().get();
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() != null);
		((LinearLayout) shell.findViewById(R.id.home_bottom_layout)).getChildAt(1).performClick();
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() instanceof HomeUI);
		HomeUI news = (HomeUI) shell.getLocalActivityManager().getCurrentActivity();
		Stand.waitFor(() -> ((ViewPager) news.findViewById(R.id.vPager)).getAdapter().getCount() == 3);
		assertTrue(news.findViewById(R.id.btn_exit).getVisibility() != View.VISIBLE);
		page(news, 0, 20);
	}

	@Test
	public void oneCategoryHidesTheBarAndNoneSaysSo() {
		HomeUI one = open(7);
		ViewPager pager = (ViewPager) one.findViewById(R.id.vPager);
		Stand.waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals(View.GONE, one.findViewById(R.id.rl_tab).getVisibility());
		assertEquals(View.VISIBLE, one.findViewById(R.id.btn_exit).getVisibility());
		page(one, 0, 1);

		HomeUI none = open(99);
		Stand.waitFor(() -> ShadowToast.showedToast("暂无数据"));
		assertEquals(0, ((ViewPager) none.findViewById(R.id.vPager)).getAdapter().getCount());
	}

	@Test
	public void categoryPageShowsCarouselAndListAndLoadsMoreUntilTheEnd() {
		HomeUI ui = open(1);
		ListView list = page(ui, 0, 20);
		View header = list.findViewById(R.id.newsviewflow);
		Stand.waitFor(() -> header.getVisibility() == View.VISIBLE);
		assertEquals("市政府发布今冬供暖保障方案", ((TextView) list.findViewById(R.id.viewflowtext)).getText().toString());
		assertEquals("市政府发布今冬供暖保障方案", ((TextView) row(list, 0).findViewById(R.id.newsb_title)).getText().toString());

		View footer = list.findViewById(R.id.list_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		Stand.waitFor(() -> rows(list) == 23);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void rowsOpenTheDetailOrTheLinkAndStayGreyOnceRead() {
		HomeUI ui = open(1);
		ListView list = page(ui, 0, 20);
		row(list, 1).performClick();
		Intent detail = shadowOf(ui).getNextStartedActivity();
		assertEquals(DetailUI.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", -1));
		assertEquals(20, detail.getStringArrayExtra("articleIdArray").length);
		assertEquals("102", detail.getStringArrayExtra("articleIdArray")[1]);

		row(list, 4).performClick();
		Intent link = shadowOf(ui).getNextStartedActivity();
		assertEquals(WebViewUI.class.getName(), link.getComponent().getClassName());
		assertEquals("http://wap.example/special/winter.html", link.getStringExtra("url"));

		// a refresh replaces the rows from the server and keeps the read mark of the local table
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent();
		NewsbListBean[] before = { (NewsbListBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 1) };
		ptr.getOnRefreshListener().onRefresh();
		Stand.waitFor(() -> list.getAdapter().getItem(list.getHeaderViewsCount() + 1) != before[0]);
		assertEquals(Color.GRAY, ((TextView) row(list, 1).findViewById(R.id.newsb_title)).getCurrentTextColor());
		assertFalse(((NewsbListBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 2)).isRead());
	}

	@Test
	public void offlineFallsBackToTheLocalTable() {
		HomeUI ui = open(1);
		ListView list = page(ui, 0, 20);
		ConnectivityManager cm = (ConnectivityManager) ui.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
		((PullToRefreshListView) list.getParent()).getOnRefreshListener().onRefresh();
		Stand.waitFor(() -> ShadowToast.showedToast("网络连接失败，请检查网络后重试"));
		Stand.waitFor(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) != first);
		assertEquals(20, rows(list));
		assertTrue(list.findViewById(R.id.list_footer_content).getVisibility() == View.GONE);
	}
}
