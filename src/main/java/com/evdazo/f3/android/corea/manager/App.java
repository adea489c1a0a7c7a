package com.evdazo.f3.android.corea.manager;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：启动时初始化引擎与图片加载器，并记录通知栏状态（0 未显示新消息通知，1 已显示）。
 */
public class App extends Application {
	private int notify_State = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		Engine.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public int getNotify_State() {
		return notify_State;
	}

	public void setNotify_State(int notify_State) {
		this.notify_State = notify_State;
	}
}
