package com.evdazo.f3.android.module.ecb;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 展开或收起一个视图：可见时收起（下边距从 0 到负高度），隐藏时展开（反之）
 */
public class ViewExpandAnimation extends Animation {
	private View mView;
	private LinearLayout.LayoutParams mLayoutParams;
	private int mStart, mEnd;
	private boolean mWasVisible;

	public ViewExpandAnimation(View view) {
		setDuration(300);
		mView = view;
		mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		mWasVisible = view.getVisibility() == View.VISIBLE;
		mStart = mWasVisible ? 0 : -mLayoutParams.height;
		mEnd = mWasVisible ? -mLayoutParams.height : 0;
		mLayoutParams.bottomMargin = mStart;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			mLayoutParams.bottomMargin = mStart + (int) ((mEnd - mStart) * interpolatedTime);
			mView.requestLayout();
		} else {
			mLayoutParams.bottomMargin = mEnd;
			mView.requestLayout();
			if (mWasVisible) {
				mView.setVisibility(View.GONE);
			}
		}
	}
}
