package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.WelcomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class OathLoginManagerTest {
	static {
		Stand.server();
	}

	/** The app's start: WelcomeUI fetches the providers' keys (the shell follows). */
	public static void startApp() {
		if (!ClientConfig.HAVE_QQ_LOGIN || ClientConfig.TENCENT_WEIBO_CONSUME_KEY.isEmpty()) {
			WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
			Stand.waitFor(() -> ClientConfig.HAVE_QQ_LOGIN && !ClientConfig.TENCENT_WEIBO_CONSUME_KEY.isEmpty()
					&& shadowOf(welcome).peekNextStartedActivity() != null);
		}
	}

	/** The personal centre as the shell opens it, then its login screen. */
	private static LoginUI loginFromCentre(CentreUI[] centre) {
		startApp();
		centre[0] = Robolectric.buildActivity(CentreUI.class, new Intent().putExtra("module_type", 10)
				.putExtra("title", "我的")).setup().get();
		centre[0].findViewById(R.id.notLoginTxt).performClick();
		return Stand.next(centre[0]);
	}

	/** Plays the host: builds the screen that `from` started for a result and hands its result back. */
	static void answer(Activity from) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, request.intent).setup().get();
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** After the sign-in LoginUI hands back to the centre, which shows the signed-in user. */
	private static void backInCentre(CentreUI centre, LoginUI login, String openIdKey) {
		Stand.waitFor(login::isFinishing);
		String id = new PreferencesManager(login).getUserNewId();
		assertEquals("stub-openid-1", Users.byId(id).get(openIdKey).getAsString());
		shadowOf(centre).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		TextView name = centre.findViewById(R.id.userName);
		Stand.waitFor(() -> "测试用户".equals(name.getText().toString()));
	}

	@Test
	public void signInWithWeChat() {
		CentreUI[] centre = new CentreUI[1];
		LoginUI login = loginFromCentre(centre);
		login.findViewById(R.id.login_wechat_iv).performClick();
		Stand.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Stand.next(login);
		backInCentre(centre[0], login, "weixinopen_openid");
	}

	@Test
	public void signInWithQQ() throws Exception {
		CentreUI[] centre = new CentreUI[1];
		LoginUI login = loginFromCentre(centre);
		login.findViewById(R.id.login_qq_iv).performClick();
		answer(login);
		backInCentre(centre[0], login, "qq_openid");
	}

	@Test
	public void signInWithSina() throws Exception {
		CentreUI[] centre = new CentreUI[1];
		LoginUI login = loginFromCentre(centre);
		login.findViewById(R.id.login_weibo_iv).performClick();
		answer(login);
		backInCentre(centre[0], login, "sina_openid");
	}
}
