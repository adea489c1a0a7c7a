/*
 * Wraps an inflated carousel layout in a LinearLayout. init links the ViewFlow to its circle
 * indicator and text view, then adds the layout as this view's child. Callers set the frame height
 * from a width and a ratio, and can link scrolling to a TTListView so the list learns when the
 * header carousel scrolls.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec602727.android.R;

public class TTCarousel extends LinearLayout {
	
	private View mContentView;
	private FrameLayout fViewFlow;
	private ViewFlow mViewFlow;

	public TTCarousel(Context mContext) {
		super(mContext);
		this.init(mContext);
	}
	private void init(Context mContext){
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.framework_carousel, this,false);
		this.fViewFlow = (FrameLayout)mContentView.findViewById(R.id.newsviewflow);
		this.mViewFlow = (ViewFlow)mContentView.findViewById(R.id.viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator)mContentView.findViewById(R.id.viewflowindic);
		this.mViewFlow.setFlowIndicator(indic);
		TextView unLiveTxt=(TextView)mContentView.findViewById(R.id.viewflowtext);
		this.mViewFlow.setText(unLiveTxt);
		this.addView(mContentView);
	}
	/**
	 * Looks the frame up by id again instead of returning the cached field. Both refer to the same
	 * view.
	 */
	public FrameLayout getFViewFlow(){
			return (FrameLayout) mContentView.findViewById(R.id.newsviewflow);
	}
	public ViewFlow getMViewFlow(){
		return(ViewFlow)mContentView.findViewById(R.id.viewflow);
	}
	/**
     * 根据宽度和比例设置carousel的高度
     * @param with
     * @param num
     */
    public void setViewFlowSize(int with,int num){
    	int width = with;	
    	// Uses integer division: width 720 with num 2 gives 360, and num 0 throws
    	// ArithmeticException.
    	int height = width/num;
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fViewFlow.getLayoutParams();
    	lp.height = height;	
    	fViewFlow.setLayoutParams(lp);
    }
	/**
	 * Each scroll the ViewFlow reports sets the list's header-scrolling flag to true. Nothing here
	 * resets it.
	 */
	public void setScollCallBack(final TTListView mListView) {
		this.mViewFlow.setScollCallBack(new ScrollCallBack() {
			
			@Override
			public void doScollCallBack() {
				mListView.setHeaderScolling(true);
			}
		});
	}
	
}
