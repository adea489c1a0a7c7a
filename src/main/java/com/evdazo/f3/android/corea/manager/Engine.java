package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evdazo.f3.android.corea.ui.IActivtyManager;
import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.PreferencesManager;

import java.util.ArrayList;

/**
 * 客户端引擎：保存应用上下文与当前的界面管理器（外壳），提供终端信息（IMEI、IMSI、UA、版本）及常用的界面跳转。
 */
public class Engine {
	private static Engine instance = new Engine();
	private static Context appContext;
	private IActivtyManager activityManager;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Engine getInstance() {
		return instance;
	}

	public IActivtyManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(IActivtyManager activityManager) {
		this.activityManager = activityManager;
	}

	public BroadcastSender getBroadcastSender(Context context) {
		return new BroadcastSender(context);
	}

	/**
	 * 本机信息
	 */
	public static Me getMe(Context context) {
		return new Me(context);
	}

	public static class Me {
		private Context context;

		Me(Context context) {
			this.context = context;
		}

		public String getImei() {
			return getIMEI(context);
		}

		public String getImsi() {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getSubscriberId();
			} catch (Exception e) {
				return null;
			}
		}

		public String getMsisdn() {
			return new PreferencesManager(context).getUserNewPhone();
		}
	}

	/**
	 * 设备编号；取不到时用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getUa() {
		return Build.MODEL;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int getDrawableResourceIdByName(String name) {
		return appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName());
	}

	/**
	 * 在外壳当前标签页中打开，并清空该标签页的栈
	 */
	public static void startTopActivity(Class<?> clz, Intent intent) {
		instance.activityManager.startTopActivity(clz, intent);
	}

	/**
	 * 在外壳当前标签页中压入新界面
	 */
	public static void startNewActivity(Class<?> clz, Intent intent) {
		instance.activityManager.startNewActivity(clz, intent);
	}

	/**
	 * 打开二级界面（全屏，不嵌入标签页）
	 */
	public static void startSecondActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 给网页地址加上客户端参数
	 */
	public static String getUrlWithClientPar(String url, int width, int height) {
		String par = "ecid=602727&platform=a&imei=" + getIMEI(appContext) + "&msisdn="
				+ new PreferencesManager(appContext).getUserNewPhone() + "&version=" + getVersionCode(appContext)
				+ "&width=" + width + "&height=" + height;
		return url + (url.contains("?") ? "&" : "?") + par;
	}

	public static void viewUrl(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewUI.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startSecondActivity(context, intent);
	}

	public static void viewImage(Context context, String url, String filePath) {
		PhotoViewActivity.show(context, url);
	}

	public static void viewImage(Context context, ArrayList<String> urls, int curPos) {
		PhotoViewActivity.show(context, urls, curPos);
	}
}
