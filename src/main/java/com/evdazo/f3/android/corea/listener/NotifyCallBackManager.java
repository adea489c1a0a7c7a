package com.evdazo.f3.android.corea.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态变化的通知：界面注册 NotifyCallBack，状态变化（如注销）时逐个通知
 */
public class NotifyCallBackManager {
	private static List<NotifyCallBack> listeners = new ArrayList<NotifyCallBack>();

	public static void addListener(NotifyCallBack callBack) {
		listeners.add(callBack);
	}

	public static void removeListener(NotifyCallBack callBack) {
		listeners.remove(callBack);
	}

	public static void notifyListeners() {
		for (NotifyCallBack callBack : new ArrayList<NotifyCallBack>(listeners)) {
			callBack.doNotify();
		}
	}
}
