/*
 * Shared menu ids and a helper that adds one labelled, iconed option-menu item per call. Callers
 * pass one of the MENU_ constants and receive the same Menu back, so calls can be chained.
 */
package com.evdazo.f3.android.corea.manager;

import android.view.Menu;

import com.evdazo.f3.ec602727.android.R;

/**
 * 自定义Menu管理公用类
 * 
 */
public abstract class MenuManager {
	// MENU编号
	public static final int MENU_ABOUT = Menu.FIRST + 1;
	/**
	 * Ids run consecutively from Menu.FIRST + 1 to Menu.FIRST + 9, so each id is distinct and can
	 * be matched in onOptionsItemSelected.
	 */
	public static final int MENU_EXIT = Menu.FIRST + 2;
	public static final int MENU_CHANGE_VIEW = Menu.FIRST + 3;
	public static final int MENU_DELETE = Menu.FIRST + 4;
	public static final int MENU_REPLY = Menu.FIRST + 5;
	public static final int MENU_FORWARD = Menu.FIRST + 6;
	public static final int MENU_NEW = Menu.FIRST + 7;
	public static final int MENU_REFRESH = Menu.FIRST + 8;
	public static final int MENU_SETTING = Menu.FIRST + 9;	

	/**
	 * 为菜单添加条目
	 */
	public static Menu addMenuItem(Menu menu, int menuNum) {
		// MENU_REFRESH has no case, so it and any unknown number reach default and add nothing.
		switch (menuNum) {
		case MENU_ABOUT:
			menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "关于")
					.setIcon(android.R.drawable.ic_menu_info_details);
			break;
		case MENU_EXIT:
			menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出").setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
			break;
		case MENU_CHANGE_VIEW:
			menu.add(Menu.NONE, MENU_CHANGE_VIEW, Menu.NONE, "切换视图").setIcon(
					android.R.drawable.ic_menu_help);
			break;
		case MENU_DELETE:
			menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "删除").setIcon(
					android.R.drawable.ic_menu_delete);
			break;
		case MENU_REPLY:
			menu.add(Menu.NONE, MENU_REPLY, Menu.NONE, "回复").setIcon(
					android.R.drawable.ic_menu_revert);
			break;
		case MENU_FORWARD:
			menu.add(Menu.NONE, MENU_FORWARD, Menu.NONE, "转发").setIcon(
					android.R.drawable.ic_menu_share);
			break;
		case MENU_NEW:
			menu.add(Menu.NONE, MENU_NEW, Menu.NONE, "撰写").setIcon(
					android.R.drawable.ic_menu_add);
			break;
		case MENU_SETTING:
			// Uses an app drawable, while the other items use platform icons from android.R.
			menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, "设置").setIcon(
					R.drawable.framework_btn_setting_n);
			break;
		default:
			break;
		}
		// The same Menu passed in is returned, whether or not an item was added.
		return menu;
	}
}
