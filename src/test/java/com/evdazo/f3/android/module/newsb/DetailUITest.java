package com.evdazo.f3.android.module.newsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailUITest {
	static {
		Stand.server();
	}

	public static DetailUI open(int moduleType, int position) {
		Intent intent = new Intent().putExtra("module_type", moduleType).putExtra("position", position)
				.putExtra("articleIdArray", new String[] { "101", "102", "103" });
		return Robolectric.buildActivity(DetailUI.class, intent).setup().get();
	}

	/** The page's fragment once its article has loaded; its HTML. */
	public static DetaiFragment page(DetailUI ui, int position) {
		DetaiFragment[] f = new DetaiFragment[1];
		Stand.waitFor(() -> {
			f[0] = (DetaiFragment) ui.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position);
			return f[0] != null && f[0].getDetail() != null && shadowOf(f[0].webView).getLastLoadDataWithBaseURL() != null;
		});
		return f[0];
	}

	static String html(DetaiFragment f) {
		return shadowOf(f.webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void detailShowsTheArticleSwipesAndRefreshes() {
		DetailUI ui = open(1, 0);
		String first = html(page(ui, 0));
		assertTrue(first.contains("市政府发布今冬供暖保障方案"));
		assertTrue(first.contains("2026-12-18 08:30　　来源：蓝海日报"));
		assertTrue(first.contains("全市今冬供暖将于本月起分批启动"));
		assertTrue(first.contains("window.android.openOriginal"));

		((ViewPager) ui.findViewById(R.id.vPager)).setCurrentItem(1);
		DetaiFragment second = page(ui, 1);
		assertTrue(html(second).contains("地铁三号线南延段年底通车"));

		second.detail = null;
		ui.findViewById(R.id.iv_refresh).performClick();
		Stand.waitFor(() -> second.getDetail() != null);
	}

	@Test
	public void aRecreatedDetailKeepsEachPagesArticle() {
		Intent intent = new Intent().putExtra("module_type", 1).putExtra("position", 0)
				.putExtra("articleIdArray", new String[] { "101", "102", "103" });
		ActivityController<DetailUI> detail = Robolectric.buildActivity(DetailUI.class, intent).setup();
		page(detail.get(), 0);
		((ViewPager) detail.get().findViewById(R.id.vPager)).setCurrentItem(1);
		page(detail.get(), 1);
		assertTrue(html(page(detail.recreate().get(), 0)).contains("市政府发布今冬供暖保障方案"));
	}

	@Test
	public void fontSizeAppliesAndIsKeptPerModule() {
		DetailUI ui = open(1, 0);
		DetaiFragment f = page(ui, 0);
		assertTrue(html(f).contains("<body class='font_2'>"));
		View panel = ui.findViewById(R.id.ll_setfont);
		ui.findViewById(R.id.iv_setfont).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		ui.findViewById(R.id.tv_extralarge).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("javascript:changeFontSize('font_4')", shadowOf(f.webView).getLastLoadedUrl());
		assertEquals(4, new PreferencesManager(ui).getInt("NewsB_1_fontsize", 2));

		assertTrue(html(page(open(1, 2), 2)).contains("<body class='font_4'>"));
		assertTrue(html(page(open(9, 2), 2)).contains("<body class='font_2'>"));
	}

	@Test
	public void shareGoesThroughTheShareMenuAndTheOriginalOpensInAWebView() {
		DetailUI ui = open(1, 0);
		DetaiFragment f = page(ui, 0);
		ui.findViewById(R.id.iv_share).performClick();
		assertNotNull(shadowOf(ui.getApplication()).getLatestPopupWindow());
		assertTrue(shadowOf(ui.getApplication()).getLatestPopupWindow().isShowing());

		f.openOriginal(f.getDetail().getOriginalUrl());
		Intent web = shadowOf(ui).getNextStartedActivity();
		assertEquals(WebViewUI.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/newsb/page/101"));
	}

	@Test
	public void commentsNeedASignedInUser() {
		DetailUI ui = open(1, 1);
		page(ui, 1);
		ui.findViewById(R.id.btn_top_right).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());

		new PreferencesManager(ui).setUserNewId("10001");
		ui.findViewById(R.id.btn_top_right).performClick();
		Intent comments = shadowOf(ui).getNextStartedActivity();
		assertEquals(NewsCommentUI.class.getName(), comments.getComponent().getClassName());
		assertEquals("102", comments.getStringExtra("msgID"));
		assertEquals(1, comments.getIntExtra("module_type", 0));
	}
}
