package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可下拉刷新的列表；里面的列表是 TTListView，布局里写给本控件的属性（分割线等）也用在它身上。
 */
public class PullToRefreshListView extends PullToRefreshBaseNew {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		TTListView listView = new TTListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	public TTListView getRefreshableView() {
		return (TTListView) mRefreshableView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		TTListView lv = getRefreshableView();
		return lv.getChildCount() == 0
				|| lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		TTListView lv = getRefreshableView();
		int last = lv.getChildCount() - 1;
		return last < 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(last).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
