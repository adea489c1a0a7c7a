package com.evdazo.f3.android.corea.listener;

/**
 * 状态变化（如登录状态）的通知
 */
public interface NotifyCallBack {

	void doNotify();
}
