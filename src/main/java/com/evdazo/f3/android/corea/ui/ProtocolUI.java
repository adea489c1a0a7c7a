/*
 * Shows the terms-of-service page. In its plain form it only shows the page with a back button.
 * When it is started with FROMSNSB set to the string "fromsnsb", it shows an agreement checkbox
 * and returns RESULT_OK to the caller. Checking the box stores the agreement in preferences and
 * closes the screen. The back key then either closes at once or needs a second press within two
 * seconds, depending on TABBARFLAG.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

/**
* @Title: ProtocolUI.java
* @Description:协议界面
*/
public class ProtocolUI extends UI implements CompoundButton.OnCheckedChangeListener {
	/** 固定传入的参数 **/
	public static final String ICONFLAG = "iconflag";
	public static final String FROMSNSB = "fromsnsb";
	public static final String TABBARFLAG = "tabbarFlag";

	private CheckBox protocolChoice;
	/** 客户端首选项文件管理 **/
	private PreferencesManager preferences = null;
	private boolean isFromSnsbFlag = false;
	private boolean tabbarFlag = false;// 按返回键时是否是显示底部tab的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_protocol);
		super.onCreate(savedInstanceState);
		initView();
	}

	/** 跳转到协议界面 */
	public static void goProtocolUI(Context context) {
		Intent i = new Intent(context, ProtocolUI.class);
		context.startActivity(i);
	}

	/**
	 * Time of the last back press that showed the quit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	/**
	 * 初始化界面
	 */
	private void initView() {
		tbSetBarTitleText("服务条款");
		tbShowButtonLeft(true);

		protocolChoice = (CheckBox) findViewById(R.id.protocolChoice);
		protocolChoice.setOnCheckedChangeListener(this);

		preferences = new PreferencesManager(this);

		// Any exception while reading the extras leaves both flags false, so the screen stays in
		// its plain form.
		try {
			Intent i = getIntent();
			if (i.hasExtra(FROMSNSB)
					&& i.getStringExtra(FROMSNSB).equals(FROMSNSB)) {
				isFromSnsbFlag = true;
				tabbarFlag = i.getBooleanExtra(TABBARFLAG, false);
				protocolChoice.setVisibility(View.VISIBLE);

				// This back button returns RESULT_OK without storing the agreement in preferences.
				tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the box does nothing; only checking it stores the flag and closes the screen.
		if (isChecked) {
			preferences.setShowProtocol(true);
			setResult();

		}
	}

	private void setResult() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The back key is handled here only in agreement mode. With the tab bar it needs a double
	 * press; without it, it closes at once. Every other key goes to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFromSnsbFlag
				&& tabbarFlag) {
			onBackProcess();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& isFromSnsbFlag && !tabbarFlag) {
			setResult();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void onBackProcess() {
		// For example, a first press at time t shows the hint. A second press before t+2000 ms
		// closes the screen, while a later press shows the hint again and restarts the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, getString(R.string.quit_tips), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			setResult();
		}
	}
}
