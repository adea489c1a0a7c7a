package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

/**
 * @ClassName: SettingAboutUI.java
 * @Description:设置 关于界面
 */
public class SettingAboutUI extends UI {
	public int screenWidth, screenHeight;
	private LinearLayout llBottom;
	private TextView  versionName, tvProtocol, row1,
			row1Title, help, tvWapUrl;
	private View  mBackBtn;
	private TextView mTechnicalTv;

	private String aboutUrl;

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.module_setting_about);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		llBottom = (LinearLayout) findViewById(R.id.ll_settting_bottom);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llBottom.getLayoutParams();
		// For example, on a 720-pixel-wide screen the bottom block is 648 pixels wide.
		lp.width = (int) (screenWidth * .9);
		llBottom.setLayoutParams(lp);
		versionName = (TextView) findViewById(R.id.setting_about_version_name);
		tvProtocol = (TextView) findViewById(R.id.protocol);
		row1 = (TextView) findViewById(R.id.setting_about_support);
		row1Title = (TextView) findViewById(R.id.title_setting_about_support);
		help = (TextView) findViewById(R.id.copyright);
		tvWapUrl = (TextView) findViewById(R.id.tv_wapurl);
		aboutUrl = getIntent().getStringExtra("aboutUrl");
		tvProtocol.setOnClickListener(this);
		mBackBtn = findViewById(R.id.set_about_btn_exit);
		mBackBtn.setOnClickListener(this);

		mTechnicalTv = (TextView) findViewById(R.id.technical_support_tv);
		// setFlags replaces all paint flags with only the underline flag, so anti-aliasing has to
		// be set again afterwards.
		mTechnicalTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTechnicalTv.getPaint().setAntiAlias(true);
		mTechnicalTv.setOnClickListener(this);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		versionName.setText("v" + Engine.getVersionName(getApplicationContext()));
		final String url = getWapUrl(aboutUrl);
		SpannableString spannableString = new SpannableString(url);
		// The span covers the whole link and opens CompanySupportUI with it as the "url" extra,
		// while the technical-support text opens that screen with no URL.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(SettingAboutUI.this,
						CompanySupportUI.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tvWapUrl.setText(spannableString);
		tvWapUrl.setMovementMethod(LinkMovementMethod.getInstance());
		// When there is no support text, both the row and its title are hidden.
		if (!StringUtil.isNullOrEmpty(getSurport(aboutUrl))) {
			row1.setText(Html.fromHtml(getSurport(aboutUrl)));
			row1.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			row1.setVisibility(View.GONE);
			row1Title.setVisibility(View.GONE);
		}
		help.setText(Html.fromHtml(getResources().getString(
				R.string.setting_about_row1)));
		help.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private String getWapUrl(String aboutUrl) {
		String wapUrl = "";
		if (!StringUtil.isNullOrEmpty(aboutUrl)) {
			wapUrl = aboutUrl.substring(0, aboutUrl.indexOf(","));
		}
		return wapUrl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_about_btn_exit:
			finish();
			break;
		case R.id.protocol:
			startActivity(new Intent(SettingAboutUI.this, ProtocolUI.class));
			break;
		case R.id.technical_support_tv:
			startActivity(new Intent(SettingAboutUI.this, CompanySupportUI.class));
			break;
		default:
			break;
		}
	}

	private String getSurport(String aboutUrl) {
		String surport = "";
		if (!StringUtil.isNullOrEmpty(aboutUrl)) {
			surport = aboutUrl.substring(aboutUrl.indexOf(",") + 1,
					aboutUrl.length());
		}
		return surport;
	}

	/**
	 * The back key always closes the screen and is consumed, and any other key goes to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
