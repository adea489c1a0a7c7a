package com.evdazo.f3.android.corea.ui;

/**
 * 可刷新的界面
 */
public interface RefreshActivity {
	void refreshActivity();
}
