/*
 * Sets up the shell-p home screen: after ShellContainer's own onCreate runs, it assigns module id
 * 42 and home page id -10 to inherited fields and then inflates the tab bar layout.
 */
package com.evdazo.f3.android.module.shellp;

import android.os.Bundle;

import com.evdazo.f3.android.corea.ui.ShellBase.ShellContainer;
import com.evdazo.f3.ec602727.android.R;

/**
 * <p>Title: 首页</p>
 */
public class HomeUI extends ShellContainer {
	private static final int SHELL_P_MODULE_ID = 42;
	private static final int SHELL_P_HOME_PAGE_ID = -10;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HOME_MODULE_ID = SHELL_P_MODULE_ID;
		HOME_PAGE_MODULE_ID = SHELL_P_HOME_PAGE_ID;
		setContentView(R.layout.module_shellp_tabbar_home);
	}
	
}
