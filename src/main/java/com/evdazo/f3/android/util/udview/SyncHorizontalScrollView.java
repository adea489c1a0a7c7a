package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 可横向滚动的标签栏：内容比屏幕宽时，按滚动位置显示左、右箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth = 0;
	private Activity mContext;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view 标签内容
	 * @param leftImage 左箭头
	 * @param rightImage 右箭头
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.mContext = context;
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContext == null || mContext.isFinishing() || view == null) {
			return;
		}
		if (view.getWidth() <= windowWidth) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(l == 0 ? View.GONE : View.VISIBLE);
			rightImage.setVisibility(view.getWidth() - l <= windowWidth ? View.GONE : View.VISIBLE);
		}
	}
}
