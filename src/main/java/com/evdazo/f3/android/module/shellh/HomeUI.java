/*
 * Shell container screen that, after base setup, sets the inherited home module and home page ids
 * to this module's constants and shows its tab bar layout.
 */
package com.evdazo.f3.android.module.shellh;

import android.os.Bundle;

import com.evdazo.f3.android.corea.ui.ShellBase.ShellContainer;
import com.evdazo.f3.ec602727.android.R;

public class HomeUI extends ShellContainer {
	private static final int SHELL_H_MODULE_ID = 39;
	
	private static final int SHELL_H_HOME_PAGE_ID = -9;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HOME_MODULE_ID = SHELL_H_MODULE_ID;
		HOME_PAGE_MODULE_ID = SHELL_H_HOME_PAGE_ID;
		setContentView(R.layout.module_shellh_tabbar_home);
	}

}
