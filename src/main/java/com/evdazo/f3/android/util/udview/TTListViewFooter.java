/*
 * A list footer that inflates a layout with a "more" row, a progress bar and a text view, adds it
 * as its child, and lets callers show or hide the row and the progress bar independently.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.ec602727.android.R;

public class TTListViewFooter extends LinearLayout {
	
	private View mContentView;
	private LinearLayout mLinearLayout;	
	private ProgressBar mProgressBar;
	private TextView mMoreTextView;

	public TTListViewFooter(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.init(context);
	}

	public TTListViewFooter(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContentView = LayoutInflater.from(context).inflate(R.layout.framework_listview_footer, this,false);
		mLinearLayout = (LinearLayout) mContentView.findViewById(R.id.footer_ll_content);
		mProgressBar=  (ProgressBar) mContentView.findViewById(R.id.footer_pb_loading);
		mMoreTextView=(TextView) mContentView.findViewById(R.id.footer_tv_more);
		this.addView(mContentView);
	}
	

	/*
	 * return the normal view
	 */
	public LinearLayout getMoreLinearLayout() {
		// Returns the same view that is cached in mLinearLayout, found again by id.
		return (LinearLayout) mContentView.findViewById(R.id.footer_ll_content);
	}

	public void showMoreLinearLayout() {
		mLinearLayout.setVisibility(View.VISIBLE);
	}

	public void hideMoreLinearLayout() {
		// GONE rather than INVISIBLE, so the hidden row takes no space in the footer.
		mLinearLayout.setVisibility(View.GONE);
	}
	
	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}
	
}
