/*
 * Inflates a fixed layout into this frame and keeps references to its seven image slots and three
 * row containers, so a list adapter can fill the slots and size the rows. The constructors chain
 * to the three-argument one, which calls init once, and every getter returns null until then.
 * resizeViews gives all three rows one height derived from a given width. The setters only swap
 * the stored references and leave the view tree as it is.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec602727.android.R;

public class HomeItemView extends FrameLayout{

	private View rootView;
	private LayoutInflater inflater;
	private ImageView image_one,image_two,image_three,image_four,image_five,image_six,image_seven;
	private LinearLayout head,middle,btm;

	public HomeItemView(Context context) {
		this(context, null);
	}

	public HomeItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Inflating with this as the parent attaches the layout's children to this frame and returns
	 * the frame itself, so rootView is this view and the lookups search its new children. A
	 * missing id gives null, and a wrong view type throws ClassCastException.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.module_shellh_home_itemview, this);
		image_one = (ImageView) rootView.findViewById(R.id.img_headone);
		image_two = (ImageView) rootView.findViewById(R.id.img_headtwo);
		image_three = (ImageView) rootView.findViewById(R.id.img_headthree);
		image_four = (ImageView) rootView.findViewById(R.id.img_headfour);
		image_five = (ImageView) rootView.findViewById(R.id.img_headfive);
		image_six = (ImageView) rootView.findViewById(R.id.img_headsix);
		image_seven=(ImageView) rootView.findViewById(R.id.img_headseven);
		head = (LinearLayout) this.rootView.findViewById(R.id.head);
		middle= (LinearLayout) this.rootView.findViewById(R.id.middle);
		btm= (LinearLayout) this.rootView.findViewById(R.id.bottom);
	}

	public LinearLayout getBtm() {
		return btm;
	}

	public void setBtm(LinearLayout btm) {
		this.btm = btm;
	}
	/**
	 * 重置图片宽高
	 * @param context
	 * @param width
	 */
	public void resizeViews(Context context,float width){
		
		// The head row gets the full given width and a height equal to that width minus three 16dp
		// gaps, divided by 3.7 and truncated. For example, if 16dp is 32 px and the width is 720,
		// the height is (720 - 96) / 3.7 = 168.
		ViewGroup.LayoutParams paramsHead=this.head.getLayoutParams();
		paramsHead.height=(int)((width - 3*DensityUtil.dip2px(context, 16)) / 3.7);
		paramsHead.width = (int) width;
		this.head.setLayoutParams(paramsHead);
		
		// The middle and bottom rows take only the head height and keep their own widths, so all
		// three rows are equally tall.
		ViewGroup.LayoutParams paramsMiddle=this.middle.getLayoutParams();
		paramsMiddle.height=paramsHead.height;
		this.middle.setLayoutParams(paramsMiddle);
		
		ViewGroup.LayoutParams paramsBottom=this.btm.getLayoutParams();
		paramsBottom.height=paramsHead.height;
		this.btm.setLayoutParams(paramsBottom);
	}
	
	
	public LayoutInflater getInflater() {
		return inflater;
	}
	public LinearLayout getMiddle() {
		return middle;
	}
	public void setMiddle(LinearLayout middle) {
		this.middle = middle;
	}
	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	public ImageView getImage_one() {
		return image_one;
	}
	public LinearLayout getHead() {
		return head;
	}
	
	public void setHead(LinearLayout head) {
		
		this.head = head;
	}
	public void setImage_one(ImageView image_one) {
		this.image_one = image_one;
	}
	public ImageView getImage_two() {
		return image_two;
	}
	public void setImage_two(ImageView image_two) {
		this.image_two = image_two;
	}
	public ImageView getImage_three() {
		return image_three;
	}
	public void setImage_three(ImageView image_three) {
		this.image_three = image_three;
	}
	public ImageView getImage_four() {
		return image_four;
	}
	public void setImage_four(ImageView image_four) {
		this.image_four = image_four;
	}
	public ImageView getImage_five() {
		return image_five;
	}
	public void setImage_five(ImageView image_five) {
		this.image_five = image_five;
	}
	public ImageView getImage_six() {
		return image_six;
	}
	public void setImage_six(ImageView image_six) {
		this.image_six = image_six;
	}
	public ImageView getImage_seven() {
		return image_seven;
	}
	public void setImage_seven(ImageView image_seven) {
		this.image_seven = image_seven;
	}
	
}
