package com.evdazo.f3.android.util.imageutils;

import android.graphics.Bitmap;

import com.evdazo.f3.ec602727.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader 的常用显示参数。
 */
public class ImageLoaderOptions {

	/** 圈子消息里的图片 */
	public static DisplayImageOptions snsOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.framework_img_loading_110_110)
				.showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
				.showImageOnFail(R.drawable.framework_img_loading_110_110).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/** 头像 */
	public static DisplayImageOptions headerImageOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_logo)
				.showImageForEmptyUri(R.drawable.default_user_logo).showImageOnFail(R.drawable.default_user_logo)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}
}
