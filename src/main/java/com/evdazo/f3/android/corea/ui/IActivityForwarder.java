package com.evdazo.f3.android.corea.ui;

import android.content.Intent;

/**
 * 由外壳代为启动界面并转交结果的标签页界面
 */
public interface IActivityForwarder {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
