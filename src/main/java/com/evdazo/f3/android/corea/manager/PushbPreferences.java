/*
 * Wraps one private `SharedPreferences` file with typed getters and setters for push-message
 * settings. All reads go through `settings`, and all writes go through a single editor created in
 * the constructor. Each `savePreference` call commits at once, so every write is persisted before
 * the call returns.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PushbPreferences {

	public final static String PREFS_NAME = "com.evdazo.f3_pushb_preferences";
	public static final String PACKAGETYPE = "PACKAGETYPE_PREFERENCE";
	public static final String AUTODOWNLOAD_FLAG = "AUTODOWNLOAD_FLAG_PREFERENCE"; /* 自动下载标志*/
	public static final String AUTOPUSH_FLAG = "AUTOPUSH_FLAG_PREFERENCE"; /* 启动自动推送标志*/
	public static final String SETTING_MESSAGE_SOUND_ALERT = "setting_message_sound_alert";
	public static final String SETTING_MESSAGE_VIBRATE_ALERT = "setting_message_vibrate_alert";
	public static final String SETTING_MESSAGE_CLEAR = "setting_message_clear";
	public static final String SETTING_MESSAGE_REPORT_STATUS = "setting_message_report_status";
	public static final String SETTING_MESSAGE_VIEW_FULLSCREEN = "setting_message_view_fullscreen";

	/**
	 * Opened once in private mode; all getters read from it.
	 */
	protected SharedPreferences settings;

	/**
	 * One editor is reused for every write instead of creating one per call.
	 */
	private SharedPreferences.Editor editor;

	public PushbPreferences(Context context) {
		this.settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		this.editor = this.settings.edit();
	}

	/**
	 * Sound alerts default to on when the key has never been saved.
	 */
	public Boolean getSettingSoundAlert() {
		return this.getBoolean(SETTING_MESSAGE_SOUND_ALERT, true);
	}

	public void setSettingSoundAlert(Boolean alertValue) {
		this.savePreference(SETTING_MESSAGE_SOUND_ALERT, alertValue);
	}

	/**
	 * Vibration defaults to off.
	 */
	public Boolean getSettingVibrateAlert() {
		return this.getBoolean(SETTING_MESSAGE_VIBRATE_ALERT, false);
	}

	public void setSettingVibrateAlert(Boolean alertValue) {
		this.savePreference(SETTING_MESSAGE_VIBRATE_ALERT, alertValue);
	}

	/**
	 * Defaults to 0 when never saved.
	 */
	public int getSettingMessageClear() {
		return this.getInt(SETTING_MESSAGE_CLEAR, 0);
	}

	public void setSettingMessageClear(int isClear) {
		this.savePreference(SETTING_MESSAGE_CLEAR, isClear);
	}

	/**
	 * Each entry is committed by `savePreference`, then committed once more, so n values cause n +
	 * 1 commits.
	 */
	public void savePreferences(ContentValues cv) {

		Set<Map.Entry<String, Object>> set = cv.valueSet();
		Iterator<Map.Entry<String, Object>> iterator = set.iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, Object> m = iterator.next();
			Object obj = m.getValue();

			savePreference(m.getKey(), obj);
		}
		editor.commit();
	}

	/**
	 * Only Integer, String, Boolean, Float and Long are stored; any other type, or null, changes
	 * nothing, but the commit still runs.
	 */
	public void savePreference(String preferenceName, Object obj) {

		if (obj instanceof Integer) {
			editor.putInt(preferenceName, (Integer) obj);
		} else if (obj instanceof String) {
			// The value is already a String, so `String.valueOf` returns the same text.
			editor.putString(preferenceName, String.valueOf(obj));
		} else if (obj instanceof Boolean) {
			editor.putBoolean(preferenceName, ((Boolean) obj).booleanValue());
		} else if (obj instanceof Float) {
			editor.putFloat(preferenceName, ((Float) obj).floatValue());
		} else if (obj instanceof Long) {
			editor.putLong(preferenceName, ((Long) obj).longValue());
		}
		editor.commit();
	}

	public String getString(String preferenceName, String defaultValue) {

		return settings.getString(preferenceName, defaultValue);
	}
	public String getString(String preferenceName) {

		// Missing keys read as an empty string.
		return settings.getString(preferenceName, "");
	}

	public int getInt(String preferenceName, int defaultValue) {

		return settings.getInt(preferenceName, defaultValue);
	}

	/**
	 * Missing keys read as 0.
	 */
	public int getInt(String preferenceName) {

		return settings.getInt(preferenceName, 0);
	}

	public boolean getBoolean(String preferenceName, boolean defaultValue) {

		return settings.getBoolean(preferenceName, defaultValue);
	}
	
	public boolean getBoolean(String preferenceName) {

		// Missing keys read as false.
		return settings.getBoolean(preferenceName, false);
	}

	public boolean getSendReportStatus() {

		// Report status defaults to false.
		return this.getBoolean(SETTING_MESSAGE_REPORT_STATUS, false);
	}

	public void setSendReportStatus(Boolean ReportStatus) {

		this.savePreference(SETTING_MESSAGE_REPORT_STATUS, ReportStatus);
	}
	
	public boolean getViewMsgFullScreenStatus() {
		
		// Full-screen viewing defaults to true.
		return this.getBoolean(SETTING_MESSAGE_VIEW_FULLSCREEN, true);
	}

	public void setViewMsgFullScreenStatus(Boolean ReportStatus) {
		
		// A null argument is not a Boolean, so it leaves the stored value unchanged.
		this.savePreference(SETTING_MESSAGE_VIEW_FULLSCREEN, ReportStatus);
	}

}
