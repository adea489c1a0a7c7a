package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 界面管理器（外壳）：在当前标签页中打开、返回与回到首页。
 */
public interface IActivtyManager {
	void startNewActivity(Class<?> activityClass, Intent intent);

	void startNewActivity(Class<?> activityClass, Intent intent, int requestCode);

	void startTopActivity(Class<?> activityClass, Intent intent);

	void goBack();

	void goHome();

	Context getContext();
}
