/*
 * Pager adapter for a looping image gallery. With two or more URLs it reports Integer.MAX_VALUE
 * pages and maps each position onto the list modulo its size, so swiping seems endless. Page views
 * removed by the pager are pushed onto a stack and popped for reuse before any new one is
 * inflated. Each page's TouchImageView is filled by ImageLoader and fades in once loading
 * completes.
 */
package com.evdazo.f3.android.corea.ui;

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
import com.evdazo.f3.android.util.udview.TouchImageView;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;
import java.util.Stack;

/**
 * @ClassName: ScanImageAdapter.java
 * @Description:ViewPager的数据适配器
 */
public class ScanImageAdapter extends PagerAdapter {
	/**
	 * destroyItem pushes detached views here and instantiateItem pops them, so new views are only
	 * inflated when the stack is empty.
	 */
	private Stack<View> mPageViews = new Stack<View>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private List<String> urlList;
	private Context mContext;
	/**
	 * Leaves the context, the URL list, the options and the listener unset.
	 */
	public ScanImageAdapter() {
	}
	
	public ScanImageAdapter(Context context,List<String> coverList) {
		this.mContext = context;
		setmCoverList(coverList);
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.framework_scanimage_default_img)
				.showImageForEmptyUri(R.drawable.framework_scanimage_default_img)
				.showImageOnFail(R.drawable.framework_scanimage_default_img)
				.cacheInMemory().cacheOnDisc().build();
}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// One URL gives a single page that does not loop, an empty list gives none, and more URLs
		// give Integer.MAX_VALUE pages.
		if (getmCoverList().size() == 1) {
			return 1;
		}
		return getmCoverList().size() > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 URLs, position 7 shows URL index 1.
		position = position % getmCoverList().size();

		View view = null;
		if (mPageViews.size() > 0) {
			view = mPageViews.pop();
		}

		if (view == null) {
			view = getPageView(container);
		}

		container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setVisibility(View.VISIBLE);

		// Both recycled and newly inflated views carry the ViewHolder that getPageView set as
		// their tag.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		String imageUrl = getmCoverList().get(position);
		imageLoader.displayImage(imageUrl, viewHolder.bgImageView, options,
				animateFirstListener);
		return view;
	}

	/**
	 * @Description: 创建一个页面View
	 * @param parentView
	 * @return View
	 */
	private View getPageView(ViewGroup parentView) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.framework_scanimage_item, parentView, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentView = view;
		viewHolder.bgImageView = (TouchImageView) view
				.findViewById(R.id.bg_imageView);
		view.setTag(viewHolder);
		return view;
	}

	public List<String> getmCoverList() {
		return urlList;
	}

	public void setmCoverList(List<String> urlList) {
		this.urlList = urlList;
	}

	class ViewHolder {
		View contentView;
		TouchImageView bgImageView;
	}

	/**
	 * Fades each successfully loaded image in over 1000 ms and skips a null bitmap. Being static,
	 * it holds no reference to the adapter.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				FadeInBitmapDisplayer.animate(imageView, 1 * 1000);
			}
		}

	}
}
