package com.evdazo.f3.android.util.udview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载（Android-PullToRefresh 1.x 的写法）：纵向排列 头部、可刷新的视图、底部，
 * 头部和底部平时藏在负的内边距之外，拉动时滚出来；拉过头部高度后松手即进入刷新并通知监听器，
 * onRefreshComplete() 收回。setRefreshing() 只显示刷新中的头部，调用方自己再调监听器。
 */
public abstract class PullToRefreshBaseNew extends LinearLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	private static final float FRICTION = 2.0f;
	private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

	protected final View mRefreshableView;
	private final LoadingLayout mHeader, mFooter;
	private final int mHeaderHeight, mFooterHeight, mTouchSlop;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private Mode mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
	private int mState = STATE_RESET;
	private boolean mPullToRefreshEnabled = true;
	private boolean mIsBeingDragged;
	private float mInitialY, mLastY, mLastX;
	private ValueAnimator mScrollAnimator;
	private OnRefreshListener mOnRefreshListener;
	private OnRefreshListener2 mOnRefreshListener2;

	public PullToRefreshBaseNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		mFooter.mSubText.setVisibility(View.GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mHeader.measure(0, 0);
		mFooter.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		mFooterHeight = mFooter.getMeasuredHeight();
		setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
	}

	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public OnRefreshListener getOnRefreshListener() {
		return mOnRefreshListener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		mPullToRefreshEnabled = enable;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.mSubText.setText("最后更新：" + label);
		mHeader.mSubText.setVisibility(View.VISIBLE);
	}

	public void setRefreshing() {
		if (mState != STATE_REFRESHING) {
			mCurrentMode = mMode;
			setRefreshingInternal();
		}
	}

	public void onRefreshComplete() {
		if (mState != STATE_RESET) {
			setState(STATE_RESET);
			smoothScrollTo(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullToRefreshEnabled || mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mLastX = ev.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mLastX)) {
				if (mMode == Mode.PULL_DOWN_TO_REFRESH && dy > 0 && isReadyForPullDown()
						|| mMode == Mode.PULL_UP_TO_REFRESH && dy < 0 && isReadyForPullUp()) {
					mIsBeingDragged = true;
					mCurrentMode = mMode;
					mInitialY = ev.getY();
				}
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			pullEvent(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == STATE_RELEASE) {
				setRefreshingInternal();
				callRefreshListener();
			} else {
				setState(STATE_RESET);
				smoothScrollTo(0);
			}
			break;
		}
		return true;
	}

	private void pullEvent(float y) {
		int distance = Math.round((mInitialY - y) / FRICTION);
		int limit;
		if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH) {
			distance = Math.min(distance, 0);
			limit = mHeaderHeight;
		} else {
			distance = Math.max(distance, 0);
			limit = mFooterHeight;
		}
		scrollTo(0, distance);
		setState(Math.abs(distance) > limit ? STATE_RELEASE : STATE_PULL);
	}

	private void setRefreshingInternal() {
		setState(STATE_REFRESHING);
		smoothScrollTo(mCurrentMode == Mode.PULL_DOWN_TO_REFRESH ? -mHeaderHeight : mFooterHeight);
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH) {
				mOnRefreshListener2.onPullDownToRefresh();
			} else {
				mOnRefreshListener2.onPullUpToRefresh();
			}
		}
	}

	private void setState(int state) {
		mState = state;
		(mCurrentMode == Mode.PULL_DOWN_TO_REFRESH ? mHeader : mFooter).show(state);
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
		mScrollAnimator.addUpdateListener(animation -> scrollTo(0, (Integer) animation.getAnimatedValue()));
		mScrollAnimator.start();
	}

	/** 头部 / 底部：转圈 + 提示文字（头部另有“最后更新”一行） */
	private static class LoadingLayout extends LinearLayout {
		private final ProgressBar mProgress;
		private final TextView mText, mSubText;
		private final String[] mLabels;

		LoadingLayout(Context context, String... labels) {
			super(context);
			mLabels = labels;
			setGravity(Gravity.CENTER);
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(mProgress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(pad, 0, 0, 0);
			mText = new TextView(context);
			mSubText = new TextView(context);
			mSubText.setTextSize(12);
			mSubText.setVisibility(View.INVISIBLE);
			texts.addView(mText);
			texts.addView(mSubText);
			addView(texts);
			show(STATE_RESET);
		}

		void show(int state) {
			mText.setText(mLabels[Math.max(state - 1, 0)]);
			mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
