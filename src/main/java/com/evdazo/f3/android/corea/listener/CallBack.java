package com.evdazo.f3.android.corea.listener;

/**
 * 后台任务完成后的回调，result 为任务的结果
 */
public interface CallBack<T> {

	void doCallBack(T result);
}
