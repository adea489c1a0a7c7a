package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.OathLoginManagerTest;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	static {
		Stand.server();
	}

	private static final String TEXT = "#新闻分享#：夏日特惠 全场八折，http://wap.example/news/1。";

	@Before
	public void keys() {
		OathLoginManagerTest.startApp();
	}

	/** ShareActivity as ShareMenu starts it. */
	private static ShareActivity open(int way, String text) {
		return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("share_text", text)
				.putExtra("imageUrl", "").putExtra("share_way", way)).setup().get();
	}

	private static void send(ShareActivity ui) {
		ui.findViewById(R.id.btn_top_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theWeiboKeeps140CharactersAndIsNotSentEmpty() {
		String longer = TEXT + new String(new char[140]).replace('\0', '好');
		EditText cut = open(ShareActivity.SHARE_TO_TENCENT_WEIBO, longer).findViewById(R.id.et_shared_content);
		assertEquals(longer.substring(0, 140), cut.getText().toString());
		assertEquals(140, cut.getSelectionEnd());
		ShareActivity ui = open(ShareActivity.SHARE_TO_TENCENT_WEIBO, TEXT);
		EditText edit = ui.findViewById(R.id.et_shared_content);
		TextView counter = ui.findViewById(R.id.tv_sharedContent_wordNumber);
		assertEquals("还可以输入" + (140 - TEXT.length()) + "字", counter.getText().toString());
		edit.setText(longer);
		assertEquals(140, edit.getText().length());
		assertEquals("还可以输入0字", counter.getText().toString());
		edit.setText("");
		send(ui);
		assertEquals("分享内容不能为空", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.framework_message_tv)).getText().toString());
		assertFalse(ui.isFinishing());
	}

	@Test
	public void sinaWeiboSendsThroughTheWeiboApp() {
		ShareActivity ui = open(ShareActivity.SHARE_TO_SINA_WEIBO, TEXT);
		send(ui);
		ShadowActivity.IntentForResult request = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(TEXT, request.intent.getStringExtra("shareParame"));
		ActivityController<SinaShareCallBackUI> weibo = Robolectric.buildActivity(SinaShareCallBackUI.class, request.intent).setup();
		// the Weibo app answers the sending screen (singleTask) with a new intent
		weibo.newIntent(shadowOf(weibo.get()).getNextStartedActivity());
		shadowOf(ui).callOnActivityResult(request.requestCode, shadowOf(weibo.get()).getResultCode(), shadowOf(weibo.get()).getResultIntent());
		assertTrue(ui.isFinishing());
	}
}
