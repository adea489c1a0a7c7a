package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 列表：表头里的横向轮播开始滑动时调用 setHeaderScolling(true)，这一次手势列表就不再抢去做上下滚动。
 */
public class TTListView extends ListView {
	private boolean mHeaderScolling;

	public TTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderScolling(boolean headerScolling) {
		mHeaderScolling = headerScolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mHeaderScolling = false;
		}
		return !mHeaderScolling && super.onInterceptTouchEvent(ev);
	}
}
