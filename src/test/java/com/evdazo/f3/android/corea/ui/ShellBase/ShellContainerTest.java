package com.evdazo.f3.android.corea.ui.ShellBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingHelpUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.shellh.HomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonArray;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Stack;

import stub.server.Framework;

@RunWith(RobolectricTestRunner.class)
public class ShellContainerTest {
	static {
		Stand.server();
	}

	private Context context;

	@Before
	public void helpAlreadySeen() {
		context = RuntimeEnvironment.getApplication();
		new PreferencesManager(context).savePreference("SHELL_SHOWHELP_VERSIONCODE", Engine.getVersionCode(context));
		ShellContainer.versionIsChecked = true;
	}

	@After
	public void restore() {
		config().remove("cover");
		Framework.data().getAsJsonObject("client").addProperty("VersionCode", 25);
	}

	private JSONObject config() {
		return ReflectionHelpers.callStaticMethod(ShellController.class, "getShellConfig", ClassParameter.from(Context.class, context));
	}

	private HomeUI shell() {
		Stand.embedding();
		HomeUI shell = Robolectric.buildActivity(HomeUI.class).setup().get();
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() != null);
		return shell;
	}

	private void tab(HomeUI shell, int index) {
		((LinearLayout) shell.findViewById(R.id.home_bottom_layout)).getChildAt(index).performClick();
		Stand.waitFor(() -> true);
	}

	@Test
	public void shellHShowsTheTabsTheGridAndTheAdsAndItemsOpenTheirModules() {
		HomeUI shell = shell();
		LinearLayout bar = (LinearLayout) shell.findViewById(R.id.home_bottom_layout);
		assertEquals(5, bar.getChildCount());
		assertEquals("首页", ((TextView) bar.getChildAt(0).findViewById(R.id.home_btn_text)).getText().toString());
		assertEquals("我的", ((TextView) bar.getChildAt(4).findViewById(R.id.home_btn_text)).getText().toString());
		Activity home = shell.getLocalActivityManager().getCurrentActivity();
		assertEquals(com.evdazo.f3.android.module.shellh.HomePage.class, home.getClass());
		android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager);
		Stand.waitFor(() -> ads.getAdapter().getCount() > 1);

		ListView grid = (ListView) home.findViewById(R.id.lv_home);
		View row = grid.getAdapter().getView(1, null, grid);
		row.findViewById(R.id.img_headthree).performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.infoa.NewsListUI", info.getComponent().getClassName());
		assertEquals("资讯", info.getStringExtra("title"));
		assertEquals(3, info.getIntExtra("module_type", 0));

		row.findViewById(R.id.img_headtwo).performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(LoginUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		View full = grid.getAdapter().getView(1, grid.getAdapter().getView(2, null, grid), grid);
		for (int part : new int[] { R.id.head, R.id.middle, R.id.bottom }) {
			assertEquals(View.VISIBLE, full.findViewById(part).getVisibility());
		}
	}

	/** True when every page of the ad pager shows a picture of one of these colours. */
	private static boolean adsShow(ViewGroup pager, Integer... colours) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable d = ((ImageView) pager.getChildAt(i).findViewById(R.id.bg_imageView)).getDrawable();
			if (!(d instanceof BitmapDrawable) || !Arrays.asList(colours).contains(((BitmapDrawable) d).getBitmap().getPixel(0, 0))) {
				return false;
			}
		}
		return pager.getChildCount() > 0;
	}

	@Test
	public void theServersAdsReplaceTheCachedOnesOnEveryPage() {
		ViewGroup cached = (ViewGroup) shell().getLocalActivityManager().getCurrentActivity().findViewById(R.id.viewPager);
		Stand.waitFor(() -> adsShow(cached, 0xFF2E86DE, 0xFFE67E22, 0xFF27AE60));
		JsonArray saved = Framework.data().getAsJsonObject("ads").getAsJsonArray("shellh").deepCopy();
		try {
			Framework.data().getAsJsonObject("ads").getAsJsonArray("shellh").forEach(ad -> ad.getAsJsonObject().addProperty("color", "123456"));
			ViewGroup ads = (ViewGroup) shell().getLocalActivityManager().getCurrentActivity().findViewById(R.id.viewPager);
			Stand.waitFor(() -> adsShow(ads, 0xFF123456));
		} finally {
			Framework.data().getAsJsonObject("ads").add("shellh", saved);
		}
	}

	@Test
	public void loginGatedItemsOpenTheirModuleForALoggedInUser() {
		new PreferencesManager(context).setUserNewId("10001");
		Activity home = shell().getLocalActivityManager().getCurrentActivity();
		ListView grid = (ListView) home.findViewById(R.id.lv_home);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_headtwo).performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("com.evdazo.f3.android.module.ecb.HomeUI", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shellPShowsEightButtonsAndTheListAndOpensItems() {
		Activity home = Robolectric.buildActivity(com.evdazo.f3.android.module.shellp.HomePage.class).setup().get();
		View one = home.findViewById(R.id.btn_one);
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_eight).getVisibility());
		assertEquals("新闻", ((TextView) one.findViewById(R.id.title)).getText().toString());
		assertEquals("消息", ((TextView) home.findViewById(R.id.btn_eight).findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) home.findViewById(R.id.lv_home);
		assertEquals(1 + 1, list.getAdapter().getCount());

		one.performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("com.evdazo.f3.android.module.newsb.HomeUI", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btn_four).performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(LoginUI.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aForwardedResultGoesToItsForwarderAndNotToTheStartupChain() {
		HomeUI shell = shell();
		int[] got = new int[2];
		shell.startForwardActivity((code, result, data) -> { got[0] = code; got[1] = result; }, new Intent(context, SettingAboutUI.class), 1);
		shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(1, got[0]);
		assertEquals(Activity.RESULT_OK, got[1]);
	}

	@Test
	public void aRestoredShellPutsEachTabsScreensBackInThatTab() {
		Stand.embedding();
		ActivityController<HomeUI> first = Robolectric.buildActivity(HomeUI.class).setup();
		Stand.waitFor(() -> first.get().getLocalActivityManager().getCurrentActivity() != null);
		tab(first.get(), 4);
		Engine.startNewActivity(SettingAboutUI.class, new Intent());
		Bundle saved = new Bundle();
		first.saveInstanceState(saved);
		HomeUI shell = Robolectric.buildActivity(HomeUI.class).setup(saved).get();
		Stack<?>[] stacks = ReflectionHelpers.getField(shell, "activityStack");
		Stand.waitFor(() -> !stacks[0].isEmpty());
		assertEquals(1, stacks[0].size());
		assertEquals(2, stacks[4].size());
	}

	@Test
	public void tabsKeepTheirOwnStacksAndBackOnARootAsksToQuit() {
		HomeUI shell = shell();
		Activity home = shell.getLocalActivityManager().getCurrentActivity();
		Engine.startNewActivity(SettingAboutUI.class, new Intent());
		Activity about = shell.getLocalActivityManager().getCurrentActivity();
		assertEquals(SettingAboutUI.class, about.getClass());

		tab(shell, 4);
		Activity centre = shell.getLocalActivityManager().getCurrentActivity();
		assertEquals(CentreUI.class, centre.getClass());
		assertFalse(about.getWindow().getDecorView().isShown());
		tab(shell, 0);
		assertTrue(about.getWindow().getDecorView().isShown());
		assertFalse(centre.getWindow().getDecorView().isShown());
		tab(shell, 4);
		assertSame(centre, shell.getLocalActivityManager().getCurrentActivity());
		assertTrue(centre.getWindow().getDecorView().isShown());

		tab(shell, 0);
		shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isDestroyed());
		((UI) home).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出？", shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> true);
		assertTrue(shell.isFinishing());
	}

	@Test
	public void helpIsShownOnceBeforeTheTabsAndTheCoverWhenConfigured() throws Exception {
		new PreferencesManager(context).savePreference("SHELL_SHOWHELP_VERSIONCODE", 0);
		config().put("cover", "5");
		Stand.embedding();
		HomeUI shell = Robolectric.buildActivity(HomeUI.class).setup().get();
		Intent cover = shadowOf(shell).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.articled.HomePage", cover.getComponent().getClassName());
		assertEquals(0, ((LinearLayout) shell.findViewById(R.id.home_bottom_layout)).getChildCount());
		shadowOf(shell).receiveResult(cover, Activity.RESULT_OK, null);
		Intent help = shadowOf(shell).getNextStartedActivity();
		assertEquals(SettingHelpUI.class.getName(), help.getComponent().getClassName());

		SettingHelpUI helpUI = Robolectric.buildActivity(SettingHelpUI.class, help).setup().get();
		helpUI.findViewById(R.id.help_btn_sure).performClick();
		assertTrue(helpUI.isFinishing());
		shadowOf(shell).receiveResult(help, shadowOf(helpUI).getResultCode(), null);
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() != null);
		assertEquals(5, ((LinearLayout) shell.findViewById(R.id.home_bottom_layout)).getChildCount());

		config().remove("cover");
		assertNull(shadowOf(shell()).getNextStartedActivity());
	}

	@Test
	public void theFirstShellStartOffersANewerVersionButNotTheSameOne() {
		ShellContainer.versionIsChecked = false;
		shell();
		Stand.waitFor(() -> ShellContainer.versionIsChecked);
		Stand.waitFor(() -> true);
		assertNull(ShadowDialog.getLatestDialog());

		ShellContainer.versionIsChecked = false;
		Framework.data().getAsJsonObject("client").addProperty("VersionCode", 26);
		shell();
		Stand.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("发现新版本 v2.5", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertNotNull(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
	}
}
