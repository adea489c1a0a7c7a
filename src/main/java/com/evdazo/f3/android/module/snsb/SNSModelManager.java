package com.evdazo.f3.android.module.snsb;

import android.content.Context;

import com.evdazo.f3.android.util.DataBaseHelper;

/**
 * 圈子数据管理类的基类：子类在静态方法里用 db 打开应用数据库。
 */
public class SNSModelManager {
	protected static DataBaseHelper db;

	public SNSModelManager(Context context) {
	}
}
