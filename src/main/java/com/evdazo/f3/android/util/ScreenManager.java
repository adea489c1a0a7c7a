package com.evdazo.f3.android.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：记下打开的界面，以便一起关闭
 */
public class ScreenManager {

	private static ScreenManager instance = new ScreenManager();
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭该界面并移出栈
	 */
	public void popActivity(Activity activity) {
		activity.finish();
		activityStack.remove(activity);
	}

	/**
	 * 关闭栈里所有界面
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}
}
