/*
 * Builds a compound view by inflating module_shellp_myview into this FrameLayout and exposing its
 * image and title views. Every constructor chains to the three-argument one, which calls init.
 * init reads the title text from index 0 and the drawable from index 1 of the module_shellp_MyView
 * attributes.
 */
package com.evdazo.f3.android.module.shellp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.ec602727.android.R;

public class MyView extends FrameLayout {

	private Drawable drawable;

	private String text;
	private View v;
	private TextView tv;

	private ImageView iv;

	public ImageView getIv() {
		return iv;
	}

	public TextView getTv() {
		return tv;
	}

	private LayoutInflater inflater;

	public MyView(Context context) {
		// With null attributes, the styled attributes define nothing, so the title and image start
		// out null.
		this(context, null);
	}

	// 为我们的自定义View引入我们自定义的布局
	private void init(Context context, AttributeSet attrs) {
		inflater = LayoutInflater.from(context);
		// Passing this as root attaches the layout, so v is this view and the findViewById calls
		// on v and on this search the same tree.
		v = inflater.inflate(R.layout.module_shellp_myview, this);
		iv = (ImageView) v.findViewById(R.id.img_above);
		tv = (TextView) findViewById(R.id.title);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.module_shellp_MyView);
		// ta.getText(0) gives a CharSequence, and the cast to String assumes plain text.
		text = (String) ta.getText(0);
		drawable = ta.getDrawable(1);
		ta.recycle();
		setTv(text);
		setIv(drawable);
	}

	public MyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setIv(Drawable drawable) {
		iv.setImageDrawable(drawable);
	}

	public void setTv(String text) {
		tv.setText(text);
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
}
