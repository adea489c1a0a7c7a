package com.evdazo.f3.android.module.articled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.ShareDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	static {
		Stand.server();
	}

	static HomePage open(int moduleType) {
		Intent intent = new Intent().putExtra("module_type", moduleType).putExtra("title", "文章");
		return Robolectric.buildActivity(HomePage.class, intent).setup().get();
	}

	static int shares(String userId, int type) {
		int n = 0;
		for (JsonElement e : Users.snapshot(userId).getAsJsonArray("log")) {
			n += e.getAsJsonObject().get("type").getAsInt() == type ? 1 : 0;
		}
		return n;
	}

	@Test
	public void articlePageRendersAndItsShareEarnsPoints() {
		PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		prefs.setUserNewId("10002");
		prefs.setUserNewPhone("13900139000");
		HomePage ui = open(5);
		TTWebView web = (TTWebView) ui.findViewById(R.id.webView);
		Stand.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("蓝海生活南山店"));
		assertTrue(html.contains("设有生鲜、百货与餐饮三大区域。"));
		assertTrue(html.contains("href='tel:0755-26060272'"));
		assertTrue(html.contains("center=113.9465,22.5431"));
		assertTrue(html.contains("http://wap.example/map/nanshan.html"));

		ui.findViewById(R.id.btn_top_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		int before = shares("10002", 6);
		int qq = shares("10002", 8);
		shadowOf(ui).callOnActivityResult(10103, Activity.RESULT_CANCELED, null); // a cancelled QQ share earns nothing
		// the WeChat share comes back as the weixin_share broadcast with the share flag set
		prefs.setWeiXinShareStatue(true);
		ui.sendBroadcast(new Intent("weixin_share"));
		Stand.waitFor(() -> shares("10002", 6) == before + 1);
		assertFalse(prefs.getWeiXinShareStatue());
		assertEquals(qq, shares("10002", 8));
	}

	@Test
	public void withoutAnArticleThereIsNothingToShare() {
		HomePage ui = open(99);
		Stand.waitFor(() -> ShadowToast.showedToast("网络异常，请检查网络"));
		ui.findViewById(R.id.btn_top_right).performClick();
		assertEquals("没有找到分享的内容", ShadowToast.getTextOfLatestToast());
	}
}
