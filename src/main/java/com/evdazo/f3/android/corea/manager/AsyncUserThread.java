package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

/**
 * 向服务器登记本终端（IMEI、IMSI、版本），成功后记下本机的 SIM 与版本号；同步执行。
 */
public class AsyncUserThread {
	private Context context;
	private boolean notify;

	public AsyncUserThread(Context context) {
		this(context, false);
	}

	/**
	 * @param notify 成功后发送 ASYNC_USER_SUCCESS 广播
	 */
	public AsyncUserThread(Context context, boolean notify) {
		this.context = context;
		this.notify = notify;
	}

	public boolean run() {
		PreferencesManager pre = new PreferencesManager(context);
		String imsi = Engine.getMe(context).getImsi();
		ContentValues cv = new ContentValues();
		cv.put("IMEI", Engine.getIMEI(context));
		cv.put("IMSI", imsi);
		cv.put("ECID", "602727");
		cv.put("Platform", "a");
		cv.put("Msisdn", pre.getUserNewPhone());
		cv.put("Version", Engine.getVersionCode(context));
		cv.put("UA", Engine.getUa());
		try {
			Response response = new Response().execute(Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_ASYNC_USER, cv, 15 * 1000);
			if (response != null && response.isResult()) {
				pre.setSIMId(imsi == null ? "" : imsi);
				pre.setVersionCode(Engine.getVersionCode(context));
				if (notify) {
					context.sendBroadcast(new Intent(Constants.BROADCAST_ASYNC_USER_SUCCESS));
				}
				return true;
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return false;
	}
}
