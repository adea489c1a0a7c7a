package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 上下两页的容器：第一页（ScrollView）滚到底后继续上拉显示第二页，第二页在顶部时下拉回到第一页。
 * 换页时通知 OnSwitchListener：0 第一页，1 第二页。
 */
public class ScrollViewContainer extends RelativeLayout {

	public interface OnSwitchListener {
		void onReachTopOrBottom(int currentView);
	}

	private OnSwitchListener mListener;
	private int mCurrentView;
	private float mDownY;
	private final int mSwitchDistance;

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwitchDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	public void showFirstScrollView() {
		switchTo(0);
	}

	public void showSecondScrollView() {
		switchTo(1);
	}

	private void switchTo(int view) {
		mCurrentView = view;
		requestLayout();
		if (mListener != null) {
			mListener.onReachTopOrBottom(view);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int offset = mCurrentView == 0 ? 0 : -height;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			child.layout(0, offset + i * height, r - l, offset + (i + 1) * height);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (mCurrentView == 0 && dy < -mSwitchDistance && atBottom(getChildAt(0))) {
				showSecondScrollView();
			} else if (mCurrentView == 1 && dy > mSwitchDistance && getChildAt(1).getScrollY() == 0) {
				showFirstScrollView();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean atBottom(View view) {
		if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
			return view.getScrollY() + view.getHeight() >= ((ScrollView) view).getChildAt(0).getHeight();
		}
		return true;
	}
}
