/*
 * Bottom cart panel that toggles between a collapsed height of 60 dp and an expanded height of
 * three fifths of the screen when the cart button is tapped or closeDrawer is called.
 * onFinishInflate finds the child views by id and then measures the limits, so the layout must
 * contain cart_btn, total_money_tv and cart_list_lv. An inner Runnable animates each toggle over
 * 200 ms by reposting itself every 16 ms, linearly interpolating the panel height, the list height
 * and the price label's left margin. That margin slides from its XML value to 10 dp as the panel
 * opens. The listener hears the target state as each toggle starts.
 */
package com.evdazo.f3.android.module.ecc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec602727.android.R;

/**
 * 自定义ViewGroup继承自RelativeLayout，可在xml中直接定义
 */
public class CartPopUp extends RelativeLayout implements View.OnClickListener {
	/**
	 * 掉起的最大高度（展开后的高度）
	 */
	private int mMaxHeight;
	/**
	 * 最小高度（收缩后的高度）
	 */
	private int mMinHeight;
	/**
	 * 价格显示的最大左边距
	 */
	private int mPriceMaxMarginLeft;
	/**
	 * 价格显示的最小左边距
	 */
	private int mPriceMinMarginLeft;
	/**
	 * 掉起的内容区域
	 */
	private View mContentView;
	/**
	 * 点击事件触发区域
	 */
	private View mCartView;
	/**
	 * 价格显示区域
	 */
	private View mPriceView;
	/**
	 * 滚动操作
	 */
	private ScrollRunnable mScrollRunnable;
	/**
	 * 在状态改变的时候，该listener被调用（放大或者缩小）
	 */
	private OnDrawerStateChanged mOnChangedListener;

	public CartPopUp(Context context) {
		super(context);
	}

	public CartPopUp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartPopUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 进行初始化，在onFinishInflate中执行该方法
	 */
	private void init() {
		// 展开后的最大高度（屏幕的3/5）
		mMaxHeight = ScreenUtils.getScreenHeight(getContext()) * 3 / 5;
		// 最小高度
		mMinHeight = ScreenUtils.dip2px(getContext(), 60);
		// 初始的最大margin left 值
		LayoutParams params = (LayoutParams) mPriceView.getLayoutParams();
		// The XML margin becomes the collapsed position; this relies on mPriceView having been
		// found first.
		mPriceMaxMarginLeft = params.leftMargin;
		// 缩小后最小margin left值
		mPriceMinMarginLeft = ScreenUtils.dip2px(getContext(), 10);
	}

	// 任何在xml中定义的 ViewGroup 都会出现 onFinishInflate

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mScrollRunnable = new ScrollRunnable();

		mCartView = findViewById(R.id.cart_btn);
		mPriceView = findViewById(R.id.total_money_tv);
		mContentView = findViewById(R.id.cart_list_lv);

		mCartView.setOnClickListener(this);

		// Runs after the lookups above because it reads mPriceView's layout params.
		init();
	}

	/**
	 * 点击尝试展开或者缩小区域
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_btn:
			mScrollRunnable.start();
			break;
		}
	}

	/**
	 * 切换展开或缩小状态
	 */
	public void closeDrawer() {
		// Called while collapsed, this expands the panel; calls during a running animation are
		// ignored.
		mScrollRunnable.start();
	}

	/**
	 * 监听对外开放
	 */
	public void setOnChangedListener(OnDrawerStateChanged listener) {
		mOnChangedListener = listener;
	}

	private class ScrollRunnable implements Runnable {

		long mStartTime, mPeriodTime; // ms
		/**
		 * True means idle; start only begins an animation from this state.
		 */
		boolean mIsFinish = true;
		private boolean mIsDrawerOpen = false;
		private static final long DELAY_TIME = 16;

		@Override
		public void run() {
			long offset = System.currentTimeMillis() - mStartTime;
			final long startHeight, startMarginLeft;
			// 需要 缩小
			if (mIsDrawerOpen) {
				// 时间已经到了本次移动的限制
				if (offset > mPeriodTime) {
					startHeight = mMinHeight;
					startMarginLeft = mPriceMaxMarginLeft;
					// 清除标记，以后点击就需要展开
					mIsDrawerOpen = false;
					// 标记一次完成
					mIsFinish = true;
				}
				// 时间还没有结束，开高度操作 (进行中的缩小计算)
				else {
					// 底部高度计算
					// 从最大变到最小所要经过的长度
					final long allPeriodHeight = mMaxHeight - mMinHeight;
					// 在 mPeriodTime时间内，完成了allPeriodHeight的变换，在mPeriodTime已经过去offset时间后，
					// 应该变换了多大长度？
					// 公示：设想变化长度为L
					// allPeriodHeight : mPeriodTime = L : offset
					// 那可知：L = allPeriodHeight * offset / mPeriodTime
					// 高度的计算：在mMaxHeight的基础上减少变化的长度为当前高度（startHeight）
					startHeight = mMaxHeight - (allPeriodHeight * offset) / mPeriodTime;
					// With collapse margins of 40 and 20 px at offset 100 of 200:
					// (40-20)*100/200+20 = 30. Long division truncates.
					startMarginLeft = ((mPriceMaxMarginLeft - mPriceMinMarginLeft) * offset)
							/ mPeriodTime + mPriceMinMarginLeft;
				}
			}
			// 缩小的动作，反面展开
			else {
				// 时间结束了
				if (offset > mPeriodTime) {
					startHeight = mMaxHeight;
					startMarginLeft = mPriceMinMarginLeft;
					// 展开结束
					mIsFinish = true;
					// 标记展开
					mIsDrawerOpen = true;
				}
				// 时间没有结束，且 不需要关闭
				else {
					final long allPeriodHeight = mMaxHeight - mMinHeight;
					// With max 1152, min 180 and offset 50: 972*50/200+180 = 423 px.
					startHeight = (allPeriodHeight * offset) / mPeriodTime + mMinHeight;
					startMarginLeft = mPriceMaxMarginLeft - ((mPriceMaxMarginLeft - mPriceMinMarginLeft) * offset)
							/ mPeriodTime;
				}
			}

			// 布局和高度的改变
			LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
			params.height = (int) startHeight;
			mContentView.setLayoutParams(params);

			// The panel's own params are cast to RelativeLayout.LayoutParams, so its parent must
			// be a RelativeLayout or this cast throws.
			params = (LayoutParams) CartPopUp.this.getLayoutParams();
			params.height = (int) startHeight;
			CartPopUp.this.setLayoutParams(params);

			params = (LayoutParams) mPriceView.getLayoutParams();
			params.leftMargin = (int) startMarginLeft;
			mPriceView.setLayoutParams(params);

			invalidate();

			// 延时执行
			if (!mIsFinish) {
				// Keeps reposting, roughly once per frame, until an end branch sets mIsFinish and
				// applies the exact end values.
				postDelayed(this, DELAY_TIME);
			}
		}

		/**
		 * 开始一次展开或缩小，未完成时忽略重复点击
		 */
		void start() {
			if (mIsFinish) {
				// 未完成
				mIsFinish = false;
				// 总用需要的时间
				mPeriodTime = 200;
				// 开始计时
				mStartTime = System.currentTimeMillis();
				// 执行
				postDelayed(this, DELAY_TIME);
				// 通知外部状态到改变变化
				if (mOnChangedListener != null) {
					// mIsDrawerOpen still holds the old state here, so the negation is the state
					// the panel is moving to.
					mOnChangedListener.onChanged(!mIsDrawerOpen);
				}
			}
		}
	}

	/**
	 * 监听接口，在打开和关闭时进行回调
	 */
	public interface OnDrawerStateChanged {
		/**
		 * @param isOpen true 自动滑动展开，false 自动滑动缩小
		 */
		void onChanged(boolean isOpen);
	}
}
