/*
 * Lays out RadioButton children left to right and starts a new row when the next one would pass
 * the group's width, with a 10 dp gap between items and between rows. onMeasure estimates the rows
 * from each child's unconstrained size to set the group's own height. onLayout repeats the flow to
 * place the children. It also restyles each button with a fixed background, text size, colour and
 * padding on every layout pass.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec602727.android.R;

public class FlowRadioGroup extends RadioGroup {
	
	/**
	 * 10 dp converted to pixels; it is the horizontal gap between buttons and the vertical gap
	 * between rows.
	 */
	private int mChildMargin;
	
	public FlowRadioGroup(Context context) {
		super(context);
		init();
	}
	
	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mChildMargin = ScreenUtils.dip2px(getContext(), 10);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		int currentLineWidth = 0;
		int currentLineHeight = 0;
		int lineCount = 0;
		// 第一个放得下的控件之后才加间距
		int margin = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != GONE) {
				// 如果不是隐藏控件,测量childView的宽高
				childView.measure(0, 0);
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				android.widget.LinearLayout.LayoutParams args = (LinearLayout.LayoutParams)childView.getLayoutParams();
				childWidth += margin;
				currentLineWidth += childWidth;
				
				// E.g. width 300, a 20 px margin and 100 px children: widths run 100, then 220,
				// then 340, which is over 300, so the third child starts row two with width 120,
				// its margin included.
				if (currentLineWidth > selfWidth) {
					lineCount++;
					currentLineWidth = childWidth;
				} else {
					margin = mChildMargin;
				}
				// Height is rows times (margin + the last visible child's height), so all rows are
				// taken as equally tall; e.g. two rows of 40 px children give 2*(20+40)=120, and
				// no visible child gives 0.
				currentLineHeight = (lineCount +1) * (mChildMargin + childHeight);
			}
		}
		setMeasuredDimension(selfWidth, currentLineHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int parentWidth = r - l;
		int lineHeight = 0;
		int currentLeftPosition = 0;
		int currentTopPosition = 0;
		for (int i = 0; i < childCount; i++) {
			// Every child must be a RadioButton, or this cast throws ClassCastException.
			RadioButton childView = (RadioButton)getChildAt(i);
			if (childView.getVisibility() != GONE) {
				int itemWidth = childView.getMeasuredWidth();
				int itemHeight = childView.getMeasuredHeight();
				currentLeftPosition += itemWidth;
				// Bottom edge of the current row: (row+1) item heights plus one gap per earlier
				// row; with 40 px items and a 20 px gap, row 1 ends at 100.
				lineHeight = currentTopPosition * itemHeight + itemHeight + currentTopPosition * mChildMargin;
				// When the right edge passes the width, the child moves to x 0 of the next row;
				// e.g. width 300 with 100 px items gives right edges 100, 220, then 340, which
				// becomes right edge 100 on row 1.
				if (currentLeftPosition > parentWidth) {
					currentLeftPosition = itemWidth;
					currentTopPosition++;
					lineHeight = currentTopPosition * itemHeight + itemHeight + currentTopPosition * mChildMargin;
				}
				Log.d("onLayout", "item width==>" + itemWidth);
				Log.d("onLayout", "item height==>" + itemHeight);
				Log.d("onLayout", "parent width==>" + currentLeftPosition);
				Log.d("onLayout", "parent height==>" + lineHeight);
				
				// This styling is applied again on every layout pass, after onMeasure has already
				// measured the child.
				childView.setMinimumWidth(150);
				childView.setTextSize(12);
				childView.setGravity(Gravity.CENTER);
				childView.setBackgroundResource(R.drawable.selector_for_confirm_order_spec_checkbox);
				childView.setButtonDrawable(R.color.transparent);
				childView.setTextColor(getResources().getColor(R.color.gray));
				childView.setPadding(ScreenUtils.dip2px(getContext(), 30),ScreenUtils.dip2px(getContext(), 10),
						ScreenUtils.dip2px(getContext(), 30),ScreenUtils.dip2px(getContext(), 10));
				childView.layout(currentLeftPosition - itemWidth, lineHeight - itemHeight, currentLeftPosition, lineHeight);
				Log.d("onLayout", "x - width==>" + (currentLeftPosition - itemWidth));
				Log.d("onLayout", "y - height==>" + (lineHeight - itemHeight));
				Log.d("onLayout", "parent width==>" + currentLeftPosition);
				Log.d("onLayout", "patent height==>" + lineHeight);
				// The gap is added after each placed child, so the next left edge starts one
				// margin further right.
				currentLeftPosition += mChildMargin;
			}
		}
	}
	
	
	
}
