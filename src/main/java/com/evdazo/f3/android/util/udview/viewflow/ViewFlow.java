package com.evdazo.f3.android.util.udview.viewflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向翻页的轮播（android-viewflow 的写法，带自动轮播）：页面来自 Adapter，当前页两侧各留 mSideBuffer 页，
 * 翻页时回收最远的一页给新的一页用；适配器可以“无限”（取模），所以圆点数也取 mSideBuffer。
 * startAutoFlowTimer() 后每 timeSpan 毫秒翻到下一页；setTopList 的标题按页号取模显示在 setText 给的 TextView 上。
 */
public class ViewFlow extends ViewGroup {
	private static final int SNAP_VELOCITY = 1000;
	private static final int SNAP_DURATION = 400;

	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	private ValueAnimator mSnapAnimator;
	private final int mTouchSlop, mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private boolean mScrolling;
	private float mLastMotionX;
	private Adapter mAdapter;
	private int mCurrentAdapterIndex, mCurrentBufferIndex;
	private int mSideBuffer = 2;
	private CircleFlowIndicator mIndicator;
	private TextView mText;
	private List<String> mTopList;
	private ScrollCallBack mScrollCallBack;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mScrolling && !isSnapping()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setText(TextView text) {
		mText = text;
	}

	public void setTopList(List<String> topList) {
		mTopList = topList;
	}

	public void setScollCallBack(ScrollCallBack callBack) {
		mScrollCallBack = callBack;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/** 圆点数 */
	public int getViewsCount() {
		return mAdapter == null ? 0 : Math.min(mSideBuffer, mAdapter.getCount());
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		removeCallbacks(mAutoFlowRunnable);
	}

	/** 跳到适配器的第 position 页，重新装入它和两侧的页面 */
	public void setSelection(int position) {
		if (isSnapping()) {
			mSnapAnimator.end();
		}
		List<View> recycled = new ArrayList<View>(mLoadedViews);
		mLoadedViews.clear();
		detachAllViewsFromParent();
		mCurrentAdapterIndex = position;
		int last = Math.min(mAdapter.getCount() - 1, position + mSideBuffer);
		for (int i = Math.max(0, position - mSideBuffer); i <= last; i++) {
			mLoadedViews.addLast(makeAndAddView(i, -1, recycled.isEmpty() ? null : recycled.remove(0)));
			if (i == position) {
				mCurrentBufferIndex = mLoadedViews.size() - 1;
			}
		}
		for (View view : recycled) {
			removeDetachedView(view, false);
		}
		requestLayout();
		showCurrent();
	}

	private View makeAndAddView(int position, int index, View convertView) {
		View child = mAdapter.getView(position, convertView, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		if (child == convertView) {
			attachViewToParent(child, index, lp);
		} else {
			if (convertView != null) {
				removeDetachedView(convertView, false);
			}
			addViewInLayout(child, index, lp, true);
		}
		return child;
	}

	/** 停在第 screen 个已装入的页面上：翻过一页时适配器下标随之进退，回收离得最远的一页，补上另一侧的新一页 */
	private void onScreenReached(int screen) {
		int direction = screen - mCurrentBufferIndex;
		View recycled = null;
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			if (mCurrentBufferIndex > mSideBuffer) {
				recycled = mLoadedViews.removeFirst();
				detachViewFromParent(recycled);
				mCurrentBufferIndex--;
			}
			int newPosition = mCurrentAdapterIndex + mSideBuffer;
			if (newPosition < mAdapter.getCount()) {
				mLoadedViews.addLast(makeAndAddView(newPosition, -1, recycled));
				recycled = null;
			}
		} else if (direction < 0) {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			if (mLoadedViews.size() - 1 - mCurrentBufferIndex > mSideBuffer) {
				recycled = mLoadedViews.removeLast();
				detachViewFromParent(recycled);
			}
			int newPosition = mCurrentAdapterIndex - mSideBuffer;
			if (newPosition >= 0) {
				mLoadedViews.addFirst(makeAndAddView(newPosition, 0, recycled));
				mCurrentBufferIndex++;
				recycled = null;
			}
		}
		if (recycled != null) {
			removeDetachedView(recycled, false);
		}
		requestLayout();
		showCurrent();
	}

	private void showCurrent() {
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentAdapterIndex);
		}
		if (mText != null && mTopList != null && !mTopList.isEmpty()) {
			mText.setText(mTopList.get(mCurrentAdapterIndex % mTopList.size()));
		}
	}

	private boolean isSnapping() {
		return mSnapAnimator != null && mSnapAnimator.isStarted();
	}

	private void snapToScreen(int whichScreen) {
		final int screen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		mSnapAnimator = ValueAnimator.ofInt(getScrollX(), screen * getWidth()).setDuration(SNAP_DURATION);
		mSnapAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
		mSnapAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				onScreenReached(screen);
			}
		});
		mSnapAnimator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		return true;
	}

	private void trackTouch(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isSnapping()) {
				mSnapAnimator.end();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mScrolling = true;
				mLastMotionX = x;
				if (mScrollCallBack != null) {
					mScrollCallBack.doScollCallBack();
				}
			}
			if (mScrolling) {
				// 一次拖动最多到相邻的一页
				int min = Math.max(0, mCurrentBufferIndex - 1) * width;
				int max = Math.min(mLoadedViews.size() - 1, mCurrentBufferIndex + 1) * width;
				scrollTo(Math.max(min, Math.min(max, getScrollX() + (int) (mLastMotionX - x))), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling && width > 0) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocity = mVelocityTracker.getXVelocity();
				if (velocity > SNAP_VELOCITY) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocity < -SNAP_VELOCITY) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToScreen(Math.round((float) getScrollX() / width));
				}
			}
			mScrolling = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrollTo(mCurrentBufferIndex * w, 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoFlowRunnable);
		super.onDetachedFromWindow();
	}
}
