/*
 * Slides a view between two offsets with a 200 ms translate animation and keeps it drawn at the
 * end position.
 */
package com.evdazo.f3.android.module.csa;

import android.view.View;
import android.view.animation.TranslateAnimation;

class MoveBg {
	
	public void search(View view) {

	}
	
	/**
	 * Any running animation is cleared first so the new one starts from startX and startY.
	 * setFillAfter keeps the view at toX and toY after the animation ends.
	 */
	public static void moveBackBg(View v,int startX,int toX,int startY,int toY){	
		try {
			if(v.getAnimation()!=null){
				v.clearAnimation();
			}
			TranslateAnimation   anim = new TranslateAnimation(startX, toX, startY,toY);	
			anim.setDuration(200);
			anim.setFillAfter(true);
			v.startAnimation(anim);
		} catch (Exception e) 
		{
			e.printStackTrace();
		} 
	}

}
