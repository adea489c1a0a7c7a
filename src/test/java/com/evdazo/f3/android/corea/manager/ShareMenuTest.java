package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.module.newsb.DetailUI;
import com.evdazo.f3.android.module.newsb.DetailUITest;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {
	static {
		Stand.server();
	}

	private static final String TITLE = "市政府发布今冬供暖保障方案";
	private DetailUI news;

	/** A news article, whose share button opens the menu. */
	@Before
	public void newsArticle() {
		OathLoginManagerTest.startApp();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		news = DetailUITest.open(1, 0);
		DetailUITest.page(news, 0);
	}

	private void share() {
		news.findViewById(R.id.iv_share).performClick();
	}

	private void choose(int button) {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tencentWeiboOpensTheEditorAndSends() {
		share();
		choose(R.id.btn_shared_totencent);
		ShareActivity editor = Stand.next(news);
		assertTrue(editor.getEditContent(), editor.getEditContent().startsWith("#新闻分享#：" + TITLE + "，http://"));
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
	public void sinaWeiboOpensTheEditorForSina() {
		share();
		choose(R.id.btn_shared_tosinaweibo);
		Intent editor = shadowOf(news).getNextStartedActivity();
		assertEquals(ShareActivity.SHARE_TO_SINA_WEIBO, editor.getIntExtra("share_way", 0));
		assertTrue(editor.getStringExtra("share_text").startsWith("#新闻分享#：" + TITLE + "，http://"));
	}

	@Test
	public void weChatAndMomentsShareWithoutEarningPoints() {
		PreferencesManager prefs = new PreferencesManager(news);
		for (int button : new int[] { R.id.btn_shared_toweixin, R.id.btn_shared_toweixin_circle }) {
			share();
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
		share();
		choose(R.id.btn_shared_sms);
		Intent sms = shadowOf(news).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("【" + news.getString(R.string.Global_AppName)
				+ "】" + TITLE + " http://"));
	}
}
