/*
 * Collects stateless helpers that build Android intents for dialing, calling, texting and
 * uninstalling. It can also launch a package's first resolved main activity, ask the launcher for
 * a home-screen shortcut by broadcast, and look up that shortcut's title in launcher favorites
 * providers. A last helper reads a string from the app's manifest meta-data. The helpers share no
 * mutable state. Both shortcut methods use the app label as the title, so a shortcut made by one
 * is what the other searches for.
 */
package com.evdazo.f3.android.util.base;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public final class IntentUtils {

	/**
	 * Broadcast action and duplicate-flag extra read by launchers that accept shortcut install
	 * requests.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	/**
	 * Favorites content providers, queried in this order by shortcutExists; the first one that
	 * returns a row for the app label decides the answer.
	 */
	private final static Uri[] LAUNCHER_CONTENT_URI = new Uri[] {
			Uri.parse("content://com.android.launcher.settings/favorites"),
			Uri.parse("content://com.android.launcher2.settings/favorites"),
			Uri.parse("content://com.htc.launcher.settings/favorites"), // htc
			Uri.parse("content://com.dell.launcher.settings/favorites") // dell
	};

	/**
	 * Without a number the intent still opens the dialer, just with no data URI; for example, null
	 * or "" gives a bare ACTION_DIAL.
	 */
	public static Intent startDial(String strPhoneNumber) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_DIAL);
		if (!TextUtils.isEmpty(strPhoneNumber))
			i.setData(Uri.parse("tel:" + strPhoneNumber));
		return i;
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, so starting it needs the
	 * CALL_PHONE permission.
	 */
	public static Intent getCall(String strPhoneNumber) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_CALL);
		i.setData(Uri.parse("tel:" + strPhoneNumber));
		return i;
	}

	public static Intent getRecentCall() {
		Intent callintent = new Intent(Intent.ACTION_CALL_BUTTON);
		return callintent;
	}

	/**
	 * The smsto: URI picks the recipient, while the text travels in the sms_body extra that
	 * messaging apps read to prefill the draft.
	 */
	public static Intent getSMS(String strNumber, String strSMS) {
		Uri uri = Uri.parse("smsto:" + strNumber);
		Intent intentSMS = new Intent(Intent.ACTION_SENDTO, uri);
		intentSMS.putExtra("sms_body", strSMS);
		return intentSMS;
	}

	public static Intent uninstall(String package_name) {
		Intent it = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + package_name));
		return it;
	}

	/**
	 * getPackageInfo is called only to confirm the package exists; a NameNotFoundException is
	 * logged and nothing is started.
	 */
	public static void startActivity(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.setPackage(pi.packageName);
			// Lists the package's ACTION_MAIN activities and takes the first, so with several
			// entry points the resolver's order decides which one opens.
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

			// An empty list means the package has no main activity, and the method then returns
			// without starting anything.
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null) {
				String className = ri.activityInfo.name;
				intent.setComponent(new ComponentName(packageName, className));
				ctx.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("yijike", "startActivity", e);
		}

	}

	/**
	 * 建立快捷键
	 */
	public static void createShortCut(Context context, Intent intent) {
		// Icon and name come from this app's icon and label, not from the target intent, so every
		// shortcut made here looks the same; the duplicate extra is set to false.
		Intent shortCutIntent = new Intent(ACTION_INSTALL_SHORTCUT);

		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(context.getApplicationInfo().labelRes));
		shortCutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		context.sendBroadcast(shortCutIntent);
	}

	/**
	 * 是否已经存在快捷键
	 */
	public static boolean shortcutExists(Context context,String packageName) {
		boolean isExists = false;
		Cursor cursor = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			String[] projection = new String[] {
				"title"
			};
			String selection = "title=?";
			String[] selectionArgs = new String[] {
				context.getString(context.getApplicationInfo().labelRes)
			};

			// Each provider is tried in turn, and a null cursor skips to the next one. The loop
			// stops at the first cursor with a matching title and leaves it open for the finally
			// block to close. Any exception ends the search and returns what was found so far.
			for (Uri uri : LAUNCHER_CONTENT_URI) {
				cursor = resolver.query(uri, projection, selection, selectionArgs, null);
				if (cursor == null)
					continue;
				if (cursor.getCount() > 0) {
					isExists = true;
					break;
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return isExists;
	}

	/**
	 * 获取AndroidManifest.xml中的metadata
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// Returns null for a null context or key, for an absent meta-data block or key, and for a
		// value that is not a string, since Bundle.getString does not convert other types.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}
}
