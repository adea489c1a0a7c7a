/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.CustomPushNotificationBuilder): the notification
 * style that PushManager.setDefaultNotificationBuilder records; its fields are what the host can read.
 */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	public final int layoutId;
	public final int layoutIconId;
	public final int layoutTitleId;
	public final int layoutTextId;
	public int notificationFlags;
	public int statusbarIcon;
	/** null: the default sound; "": silent. */
	public String notificationSound;
	/** The vibration pattern; vibrate is false after setNotificationVibrate(null). */
	public long[] notificationVibrate;
	public boolean vibrate = true;

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		this.layoutId = layoutId;
		this.layoutIconId = layoutIconId;
		this.layoutTitleId = layoutTitleId;
		this.layoutTextId = layoutTextId;
	}

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setNotificationSound(String sound) {
		notificationSound = sound;
	}

	public void setNotificationVibrate(long[] vibrate) {
		notificationVibrate = vibrate;
		this.vibrate = vibrate != null;
	}
}
