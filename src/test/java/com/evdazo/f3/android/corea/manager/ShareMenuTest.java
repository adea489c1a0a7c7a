package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {
	static {
		Stand.server();
	}

	/** A screen that offers sharing as the news, info, inbox and shop screens do. */
	public static class NewsScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new FrameLayout(this));
		}

		void share(String url) {
			new ShareMenu(this, "夏日特惠 全场八折", "即日起至月底，商城全场商品八折优惠。", url, "", "新闻", 1).showShareMenu();
		}
	}

	private NewsScreen news;

	@Before
	public void newsScreen() {
		OathLoginManagerTest.startApp();
		news = Robolectric.buildActivity(NewsScreen.class).setup().get();
	}

	private void choose(int button) {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tencentWeiboOpensTheEditorAndSends() {
		news.share("http://wap.example/news/1");
		choose(R.id.btn_shared_totencent);
		ShareActivity editor = Stand.next(news);
		assertEquals("#新闻分享#：夏日特惠 全场八折，http://wap.example/news/1。", editor.getEditContent());
		((EditText) editor.findViewById(R.id.et_shared_content)).append("值得一看");
		editor.findViewById(R.id.btn_top_right).performClick();
		Stand.waitFor(() -> ShadowToast.showedToast("授权成功"));
		assertTrue(Util.getSharePersistent(editor, "ACCESS_TOKEN").startsWith("tqq."));
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.btn_top_right).performClick();
		Stand.waitFor(editor::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sinaWeiboOpensTheEditorWithTheDownloadLinkWhenThereIsNoUrl() {
		news.share("");
		choose(R.id.btn_shared_tosinaweibo);
		Intent editor = shadowOf(news).getNextStartedActivity();
		assertEquals(ShareActivity.SHARE_TO_SINA_WEIBO, editor.getIntExtra("share_way", 0));
		assertEquals("#新闻分享#：夏日特惠 全场八折，下载客户端一起分享吧，http://download.example/d/602727", editor.getStringExtra("share_text"));
	}

	@Test
	public void weChatAndMomentsShareWithoutEarningPoints() {
		PreferencesManager prefs = new PreferencesManager(news);
		for (int button : new int[] { R.id.btn_shared_toweixin, R.id.btn_shared_toweixin_circle }) {
			news.share("http://wap.example/news/1");
			choose(button);
			Stand.waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
			Stand.next(news);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(prefs.getWeiXinShareStatue());
		assertFalse(prefs.getWeiXinCircleShareStatue());
	}

	@Test
	public void smsCarriesTheNewsText() {
		news.share("http://wap.example/news/1");
		choose(R.id.btn_shared_sms);
		Intent sms = shadowOf(news).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("【" + news.getString(R.string.Global_AppName)
				+ "】夏日特惠 全场八折 http://wap.example/news/1 更多精彩请下载客户端："));
	}
}
