package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdazo.f3.android.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest {
	static {
		Stand.server();
	}

	@Test
	public void splashGoesToTheConfiguredShell() {
		WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		Stand.waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.shellh.HomeUI", next.getComponent().getClassName());
	}
}
