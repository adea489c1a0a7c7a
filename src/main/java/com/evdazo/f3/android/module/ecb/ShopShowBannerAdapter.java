/*
 * Shows carousel images from a list of JSON covers in a ViewPager, paging without end when there
 * are two or more. Setting the cover list rebuilds urlList from each cover's "carouselurl", and
 * tapping any page passes that whole list to ScanImageUI.goScanImage. instantiateItem maps the
 * virtual position to a cover by modulo, reuses a page view from the stack that destroyItem fills,
 * and loads the image through Universal Image Loader with placeholders and a fade-in.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdazo.f3.android.corea.ui.ScanImageUI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopShowBannerAdapter extends PagerAdapter {
	/**
	 * Detached pages are pushed here by destroyItem and popped by instantiateItem, so only a few
	 * page views are ever inflated.
	 */
	private Stack<View> mPageViews = new Stack<View>();
	private List<JSONObject> mCoverList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	private Context mContext;
	private ArrayList<String> urlList;

	public ShopShowBannerAdapter() {
	}

	public ShopShowBannerAdapter(Context context, List<JSONObject> coverList) {
		mContext = context;
		urlList = new ArrayList<String>();
		// Must come after urlList is created, because setmCoverList fills urlList at once.
		setmCoverList(coverList);
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.module_ecb_home_default_img1)
		.showImageForEmptyUri(R.drawable.module_ecb_home_default_img1)
		.showImageOnFail(R.drawable.module_ecb_home_default_img1)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view, as returned by instantiateItem.
		return (view == object);
	}
	
	private void initUrlList() {
		LogManager.d("initUrlList");
		urlList.clear();
		if (urlList.size() == 0) {
			for (int i = 0; i < mCoverList.size(); i++) {
				// optString does not throw on a missing key, so every cover adds one entry and
				// indexes stay aligned with mCoverList.
				urlList.add(mCoverList.get(i).optString("carouselurl"));
			}
		}
	}

	@Override
	public int getCount() {
		// One cover gives a single page with no looping; more give Integer.MAX_VALUE pages so
		// swiping continues; an empty list gives 0.
		if (getmCoverList().size() == 1) {
			return 1;
		} else if (getmCoverList().size() > 0) {
			// several covers: page endlessly
			return Integer.MAX_VALUE;
		} else {
			return 0;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 covers, position 7 maps to index 1. getCount returns 0 for an empty list, which
		// keeps this modulo from dividing by zero.
		int index = position % getmCoverList().size();
		View pageView = null;
		if (mPageViews.size() > 0)
			pageView = mPageViews.pop();
		if (null == pageView)
			pageView = getPageView(container);
		container.addView(pageView);
		pageView.setVisibility(View.VISIBLE);
		final JSONObject bean = (JSONObject) getmCoverList().get(index);
		ViewHolder viewHolder = (ViewHolder) pageView.getTag();
		try {
			// getString throws when the key is missing; the exception is caught and the page shows
			// the empty-url placeholder instead.
			String imageUrl = bean.getString("carouselurl");
			imageLoader.displayImage(imageUrl,
					viewHolder.bgImageView, options, animateFirstListener);
		} catch (JSONException e) {
			e.printStackTrace();
			imageLoader.displayImage(null,
					viewHolder.bgImageView, options, animateFirstListener);
		}

		viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every page opens the same full URL list, whatever page was tapped.
				ScanImageUI.goScanImage(mContext, urlList);
			}
		});
		return pageView;
	}

	private View getPageView(ViewGroup parent) {

		// Inflated without attaching so the parent's layout params apply; instantiateItem adds it
		// to the container.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.module_ecb_shopcover_item, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentView = view;
		viewHolder.bgImageView = (ImageView) view
				.findViewById(R.id.bg_imageView);
		
		view.setTag(viewHolder);
		return view;
	}

	class ViewHolder {
		View contentView;
		ImageView bgImageView;
	}

	public List<JSONObject> getmCoverList() {
		return mCoverList;
	}

	/**
	 * Replaces the list and rebuilds urlList; nothing here tells the pager that the data changed.
	 */
	public void setmCoverList(List<JSONObject> mCoverList) {
		LogManager.d("mCoverList--->" + mCoverList);
		this.mCoverList = mCoverList;
		initUrlList();

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// Fades the image in over 1000 ms, only when a bitmap was actually loaded.
				FadeInBitmapDisplayer.animate((ImageView) view, 1000);
			}
		}
	}

}
