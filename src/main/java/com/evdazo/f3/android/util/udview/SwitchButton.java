package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evdazo.f3.ec602727.android.R;

/**
 * 开关按钮：点击切换开/关，状态变化交给 CompoundButton.OnCheckedChangeListener
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(R.drawable.switchbutton_frame);
	}
}
