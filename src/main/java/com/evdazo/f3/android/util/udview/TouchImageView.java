package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdazo.f3.android.util.udview.photoview.PhotoViewAttacher;

/**
 * 可双指缩放、双击放大的图片（手势同 PhotoView）。
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new PhotoViewAttacher(this);
	}
}
