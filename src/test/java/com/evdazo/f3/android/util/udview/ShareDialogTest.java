package com.evdazo.f3.android.util.udview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.OathLoginManagerTest;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
	static {
		Stand.server();
	}

	private static final int WECHAT = 1, MOMENTS = 2, SINA = 3, QQ = 4, MESSAGE = 5, MORE = 6;
	private static int users;

	private String userId;
	private CentreUI centre;
	private TextView points;

	/**
	 * A new user of the stand-in server, signed in today (5 points, so no sign-in points come in between) and
	 * logged in, in the personal centre as the shell opens it.
	 */
	@Before
	public void newUserInTheCentre() throws Exception {
		OathLoginManagerTest.startApp();
		userId = JSON.parseObject(OathLoginManagerTest.call("app_terminal_login!oathLogin.action?PlatformType=6&OpenId=dialog-share-" + (++users)))
				.getJSONObject("data").getString("UserId");
		OathLoginManagerTest.call("point!updatePoint.action?PointType=0&UserId=" + userId);
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId(userId);
		centre = Robolectric.buildActivity(CentreUI.class, new Intent().putExtra("module_type", 10)
				.putExtra("title", "我的")).setup().get();
		points = centre.findViewById(R.id.point);
		waitForPoints(5);
		while (shadowOf(centre).getNextStartedActivity() != null) {
			// what the start opened
		}
	}

	private ShareDialog open() {
		centre.findViewById(R.id.shareLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	/** The grid item of one platform (its icon's tag). */
	private static View item(ShareDialog dialog, int platform) {
		GridView grid = dialog.findViewById(R.id.share_gv);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (Integer.valueOf(platform).equals(grid.getChildAt(i).findViewById(R.id.share_iv).getTag())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no share item " + platform);
	}

	private void share(int platform) {
		item(open(), platform).findViewById(R.id.share_iv).performClick();
	}

	/** The WeChat stand-in answers through WXEntryActivity, as the WeChat app does. */
	private void weChatAnswers() {
		Stand.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
		Stand.next(centre);
	}

	private void waitForPoints(int n) {
		Stand.waitFor(() -> points.getText().toString().equals(n + "分"));
	}

	private int shares(int pointType) {
		int n = 0;
		for (JsonElement e : Users.snapshot(userId).getAsJsonArray("log")) {
			n += e.getAsJsonObject().get("type").getAsInt() == pointType ? 1 : 0;
		}
		return n;
	}

	@Test
	public void weChatAndMomentsEarnTheirPointsOnceADay() {
		ShareDialog dialog = open();
		assertEquals("+10积分", ((TextView) item(dialog, WECHAT).findViewById(R.id.share_point_tv)).getText().toString());
		item(dialog, WECHAT).findViewById(R.id.share_iv).performClick();
		weChatAnswers();
		waitForPoints(15);

		dialog = open();
		assertEquals(View.GONE, item(dialog, WECHAT).findViewById(R.id.share_point_tv).getVisibility());
		assertEquals("+15积分", ((TextView) item(dialog, MOMENTS).findViewById(R.id.share_point_tv)).getText().toString());
		item(dialog, WECHAT).findViewById(R.id.share_iv).performClick();
		weChatAnswers();
		share(MOMENTS);
		weChatAnswers();
		waitForPoints(30);
		assertEquals(1, shares(6));
		assertEquals(1, shares(7));
	}

	@Test
	public void sinaAndQQEarnTheirPointsButACancelledQQShareNone() throws Exception {
		share(QQ);
		ShadowActivity.IntentForResult qq = shadowOf(centre).getNextStartedActivityForResult();
		shadowOf(centre).callOnActivityResult(qq.requestCode, Activity.RESULT_CANCELED, null);

		share(SINA);
		ShadowActivity.IntentForResult sina = shadowOf(centre).getNextStartedActivityForResult();
		// the Weibo app hands its answer back to the sending screen (singleTask) as a new intent
		ActivityController<SinaShareCallBackUI> callback = Robolectric.buildActivity(SinaShareCallBackUI.class, sina.intent).setup();
		callback.newIntent(shadowOf(callback.get()).getNextStartedActivity());
		assertTrue(callback.get().isFinishing());
		shadowOf(centre).callOnActivityResult(sina.requestCode, shadowOf(callback.get()).getResultCode(), null);
		waitForPoints(15);
		assertEquals(0, shares(8));

		share(QQ);
		OathLoginManagerTest.answer(centre);
		waitForPoints(25);
		assertEquals(1, shares(8));
	}

	@Test
	public void smsAndMoreCarryTheShareText() {
		share(MESSAGE);
		Intent sms = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("我正在使用" + centre.getString(R.string.Global_AppName) + "，快来下载吧：http://download.example/d/602727",
				sms.getStringExtra("sms_body"));
		share(MORE);
		Intent chooser = shadowOf(centre).getNextStartedActivity();
		Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertTrue(text.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith("下载App:http://download.example/d/602727"));
	}
}
