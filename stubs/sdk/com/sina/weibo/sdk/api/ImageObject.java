/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.api.ImageObject): the picture of a weibo share.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
