package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 网页下方的工具条：后退、前进、刷新。轻点网页显示或隐藏工具条，双击网页切换信息栏。
 * 与页面的交互通过 initBar 传入的 Handler：111 重新载入，114 隐藏信息栏，115 显示信息栏，200 切换信息栏。
 */
public class TTWebViewToolBar extends LinearLayout implements View.OnClickListener {

	private TTWebView webView;
	private Handler handler;
	private Button btnBack;
	private Button btnForward;
	private Button btnRefresh;

	public TTWebViewToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		btnBack = addButton("后退");
		btnForward = addButton("前进");
		btnRefresh = addButton("刷新");
	}

	private Button addButton(String text) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public void initBar(TTWebView webView, Handler handler) {
		this.webView = webView;
		this.handler = handler;
		final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (getVisibility() == View.VISIBLE) {
					hiddenBar();
				} else {
					showBar();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				TTWebViewToolBar.this.handler.sendEmptyMessage(200);
				return false;
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		setStatus();
	}

	public void showBar() {
		setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(115);
	}

	public void hiddenBar() {
		setVisibility(View.GONE);
		handler.sendEmptyMessage(114);
	}

	/**
	 * 按网页的历史启用后退、前进
	 */
	public void setStatus() {
		btnBack.setEnabled(webView.canGoBack());
		btnForward.setEnabled(webView.canGoForward());
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			webView.goBack();
		} else if (v == btnForward) {
			webView.goForward();
		} else if (v == btnRefresh) {
			handler.sendEmptyMessage(111);
		}
		setStatus();
	}
}
