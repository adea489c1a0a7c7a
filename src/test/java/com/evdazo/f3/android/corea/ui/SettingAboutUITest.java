package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutUITest {
	static {
		Stand.server();
	}

	@Test
	public void aboutFromTheCentreShowsTheVersionTheSiteAndOpensTermsAndSupport() {
		CentreUI centre = Robolectric.buildActivity(CentreUI.class).setup().get();
		centre.findViewById(R.id.aboutUsLayout).performClick();
		SettingAboutUI about = Stand.next(centre);
		assertEquals("v2.5", ((TextView) about.findViewById(R.id.setting_about_version_name)).getText().toString());
		assertEquals("http://wap.example/602727", ((TextView) about.findViewById(R.id.tv_wapurl)).getText().toString());
		assertEquals("客服电话：400-000-0000", ((TextView) about.findViewById(R.id.setting_about_support)).getText().toString());

		about.findViewById(R.id.protocol).performClick();
		ProtocolUI terms = Stand.next(about);
		assertEquals("服务条款", ((TextView) terms.findViewById(R.id.content_tv_title)).getText().toString());
		assertEquals(View.GONE, terms.findViewById(R.id.protocolChoice).getVisibility());
		terms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(terms.isFinishing());

		about.findViewById(R.id.technical_support_tv).performClick();
		Intent support = shadowOf(about).getNextStartedActivity();
		assertEquals(CompanySupportUI.class.getName(), support.getComponent().getClassName());
	}

	@Test
	public void termsInAgreementModeRecordTheConsent() {
		Intent intent = new Intent().putExtra(ProtocolUI.FROMSNSB, ProtocolUI.FROMSNSB);
		ProtocolUI terms = Robolectric.buildActivity(ProtocolUI.class, intent).setup().get();
		android.widget.CheckBox agree = (android.widget.CheckBox) terms.findViewById(R.id.protocolChoice);
		assertEquals(View.VISIBLE, agree.getVisibility());
		agree.setChecked(true);
		assertTrue(terms.isFinishing());
		assertTrue(new com.evdazo.f3.android.util.PreferencesManager(terms).isShowProtocol());
	}
}
