package com.evdazo.f3.android.util.udview.viewflow;

/**
 * ViewFlow 开始被手指横向拖动时回调
 */
public interface ScrollCallBack {
	void doScollCallBack();
}
