package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自动翻页的 ViewPager（Trinea AutoScrollViewPager 的写法）：显示后每隔 INTERVAL 毫秒翻到下一页，
 * 最后一页之后回到第一页（setBorderAnimation 决定这一步要不要动画）；stopAutoScroll() 停止自动翻页；
 * setStopScrollWhenTouch(true) 时手指按住期间暂停；轻点一页时通知 OnPageClickListener。
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL = 3000;

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager pager, int position);
	}

	private boolean mAutoScroll = true;
	private boolean mBorderAnimation = true;
	private boolean mStopScrollWhenTouch = true;
	private OnPageClickListener mOnPageClickListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next < adapter.getCount()) {
					setCurrentItem(next, true);
				} else {
					setCurrentItem(0, mBorderAnimation);
				}
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollRunnable);
	}

	public void setBorderAnimation(boolean borderAnimation) {
		mBorderAnimation = borderAnimation;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		mStopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	private void scheduleNext() {
		removeCallbacks(mScrollRunnable);
		if (mAutoScroll) {
			postDelayed(mScrollRunnable, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (mStopScrollWhenTouch) {
				removeCallbacks(mScrollRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mOnPageClickListener != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mOnPageClickListener.onPageClick(this, getCurrentItem());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (mStopScrollWhenTouch) {
				scheduleNext();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
