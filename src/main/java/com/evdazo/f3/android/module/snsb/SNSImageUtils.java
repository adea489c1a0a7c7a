package com.evdazo.f3.android.module.snsb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码参数。
 */
public class SNSImageUtils {

	/**
	 * 按目标宽高（0 表示该边不限）取 2 的幂作采样率，解出的图仍不小于目标；hasAlpha 为 false 时用 RGB_565 解码。
	 */
	public static BitmapFactory.Options getOptions(String path, int width, int height, boolean hasAlpha) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while ((width > 0 || height > 0)
				&& (width <= 0 || options.outWidth / (sample * 2) >= width)
				&& (height <= 0 || options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		return options;
	}
}
