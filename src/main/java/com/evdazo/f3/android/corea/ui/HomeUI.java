package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.ShellBase.ShellContainer;
import com.evdazo.f3.ec602727.android.R;

/**
 * 默认外壳（模块 14）：配置未指定外壳时使用。
 */
public class HomeUI extends ShellContainer {
	private static final int HOME_ID = 14;

	private static final int HOME_PAGE_ID = -9;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HOME_MODULE_ID = HOME_ID;
		HOME_PAGE_MODULE_ID = HOME_PAGE_ID;
		setContentView(R.layout.framework_home);
	}

	/**
	 * 当前外壳底部标签栏的高度
	 */
	public static int getBottomeBarHeight() {
		IActivtyManager manager = Engine.getInstance().getActivityManager();
		View bar = manager == null ? null : ((Activity) manager.getContext()).findViewById(R.id.home_bottom_layout);
		return bar == null ? 0 : bar.getHeight();
	}
}
