package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 语音播放图标：背景是逐帧动画（anim_voice_play），播放时转动，停下时回到第一帧。
 */
public class CustomView extends ImageView {

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation(Context context) {
		((AnimationDrawable) getBackground()).start();
	}

	public void stopAnimation() {
		AnimationDrawable anim = (AnimationDrawable) getBackground();
		anim.stop();
		anim.selectDrawable(0);
	}
}
