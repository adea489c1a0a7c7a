/*
 * Gives a screen a left title-bar button that, instead of going back, sends an "ACTION_SLIDER"
 * broadcast for whatever receiver listens for it.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.view.View;

import com.evdazo.f3.ec602727.android.R;

public class SlideBaseActivity extends UI {
	@Override
	public void initUIResource() {
		super.initUIResource();
		tbShowButtonLeft(false);
		View btnleft = tbGetButtonLeft();
		btnleft.setBackgroundResource(R.drawable.framework_btn_commen_bg);
		// Set visible right after tbShowButtonLeft(false), so the button ends up shown with this
		// background and listener.
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SlideBaseActivity.this.sendBroadcast(new Intent("ACTION_SLIDER"));
			}
		});
	}
}
