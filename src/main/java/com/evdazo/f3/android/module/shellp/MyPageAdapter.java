/*
 * Feeds a ViewPager with cover ads held as JSON objects, looping endlessly when there is more than
 * one cover. getCount reports a huge page count and instantiateItem takes the position modulo the
 * list size to pick a cover. Pages that are removed go onto a stack and are popped for reuse, with
 * a ViewHolder kept in each view's tag. Every page shown loads "ad_imgurl" through ImageLoader,
 * and a tap opens "ad_linkurl" through Engine.viewUrl.
 */
package com.evdazo.f3.android.module.shellp;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageAdapter extends PagerAdapter {
	private List<JSONObject> mCoverList;

	private Stack<View> mPageViews = new Stack<View>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private Context mContext;

	/**
	 * Leaves the context and cover list null, so setmCoverList must be called before the pager
	 * asks for pages.
	 */
	public MyPageAdapter() {
	}

	public MyPageAdapter(Context context, List<JSONObject> coverList) {
		mContext = context;
		setmCoverList(coverList);
		animateFirstListener = new AnimateFirstDisplayListener();
		// 照片缓存项
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.framework_img_loading_430_330)
				.showImageForEmptyUri(R.drawable.framework_img_loading_430_330)
				.showImageOnFail(R.drawable.framework_img_loading_430_330)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// One cover gives exactly 1 page with no looping, none gives 0, and two or more give
		// Integer.MAX_VALUE pages so the user can keep swiping.
		return getmCoverList().size() != 1 ? (getmCoverList().size() > 0 ? 0x7FFFFFFF
				: 0)
				: 1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// 回收页面以便复用
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 covers, position 7 maps to index 1. This is only reached when the list is
		// non-empty, because getCount returns 0 for an empty list.
		final int index = position % getmCoverList().size();// 虚拟循环
		// A recycled view still holds its old image and click listener, so both are bound again
		// below.
		View view = (View) ((mPageViews.size() > 0) ? mPageViews.pop() : null);
		if (view == null) {
			view = getPageView(container);
		}

		container.addView(view);
		view.setVisibility(View.VISIBLE);

		final JSONObject bean = getmCoverList().get(index);

		ViewHolder viewHolder = (ViewHolder) view.getTag();
		try {
			String imageUrl = bean.getString("ad_imgurl");
			// When "ad_imgurl" is missing, getString throws and the image view is given the
			// empty-uri image instead.
			imageLoader.displayImage(imageUrl, viewHolder.bgImageView, options, animateFirstListener);
		} catch (JSONException e) {
			e.printStackTrace();
			imageLoader.displayImage(null, viewHolder.bgImageView, options);
		}

		viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// optString returns an empty string for a missing key, so the isEmpty check
					// skips navigation.
					String linkUrl = bean.optString("ad_linkurl");
					if (!TextUtils.isEmpty(linkUrl)) {
						Engine.viewUrl(mContext, linkUrl, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return view;
	}

	class ViewHolder {
		ImageView bgImageView;
		View contentView;
	}

	private View getPageView(ViewGroup parentView) {
		// Inflated without attaching, because instantiateItem adds the view to the container
		// itself.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.module_shellp_cover_item, parentView, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentView = view;
		viewHolder.bgImageView = (ImageView) view
				.findViewById(R.id.bg_imageView);
		view.setTag(viewHolder);

		return view;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// Fades a loaded image in over 1000 ms; null bitmaps are left alone.
				FadeInBitmapDisplayer.animate((ImageView) view, 1000);
			}
		}
	}

	public List<JSONObject> getmCoverList() {
		return mCoverList;
	}

	public void setmCoverList(List<JSONObject> mCoverList) {
		this.mCoverList = mCoverList;
	}
}
