/*
 * Shows a swipeable, zoomable full-screen gallery of image URLs passed in the launching intent,
 * with a page indicator and save and share buttons. The static show and createIntent methods pack
 * the URL list and the start index into extras. onCreate then reads them back through init, builds
 * PhotoAdapter, moves to the start page and chooses dots, text or no indicator by page count. Save
 * and share both take the current page's image from the image loader's disk cache, so they can
 * only use an image that has already been downloaded. A single tap on any image closes the screen.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.HackyViewPager;
import com.evdazo.f3.android.util.udview.photoview.PhotoView;
import com.evdazo.f3.android.util.udview.photoview.PhotoViewAttacher;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class PhotoViewActivity extends UI {

	private static final String KEY_PHOTO_URLS = "photo_urls";
	private static final String KEY_PHOTO_POSITION = "photo_position";
	
	/**
	 * Wraps one URL in a one-element list that starts at index 0. Any exception while starting the
	 * activity is printed and swallowed.
	 */
	public static void show(Context context, String url) {
		try {
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(url);
			show(context, urls, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void show(Context context, ArrayList<String> photoList, int currentPosition) {
		Intent intent = createIntent(context, photoList, currentPosition);
		context.startActivity(intent);
	}
	
	/**
	 * The start index is stored as given and is not checked against the list size.
	 */
	public static Intent createIntent(Context context, ArrayList<String> photoUrls, int currentPosition){
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra(KEY_PHOTO_URLS, photoUrls);
		intent.putExtra(KEY_PHOTO_POSITION, currentPosition);
		return intent;
	}
	
	
	private Intent mIntent;
	private ArrayList<String> photoList;
	private HackyViewPager mViewPager;
	private CirclePageIndicator circlePageIndicator;
	private TextView indicatorTv;
	private PhotoAdapter mAdapter;
	/**
	 * The stub and the failure image use the same drawable. RGB_565 uses two bytes per pixel
	 * instead of four for ARGB_8888, and the zero-duration fade shows each image at once.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.framework_img_loading_110_110)
			.showStubImage(R.drawable.framework_img_loading_110_110)
			.cacheInMemory().cacheOnDisc().delayBeforeLoading(0)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new FadeInBitmapDisplayer(0)).build();
	/**
	 * With 2 to 6 pages the dot indicator is used; with 7 or more a "current/total" text is shown
	 * instead.
	 */
	private static final int MAX_NUM_SHOW_DOT_INDICATOR = 7;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_photo_view);
		init();
	}
	
	/**
	 * initIntent must run first because the adapter reads photoList, and initIndicator must come
	 * after initAdapter because it reads the adapter's count.
	 */
	public void init() {
		initIntent();
		mViewPager = (HackyViewPager)findViewById(R.id.photo_vp);
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.photo_indicator);
		indicatorTv = (TextView) findViewById(R.id.text_indicator_tv);
		findViewById(R.id.imageview_btnshare).setOnClickListener(this);
		findViewById(R.id.imageview_btnsave).setOnClickListener(this);
		findViewById(R.id.imageview_toolbar).setOnClickListener(this);
		initAdapter();
		
		initIndicator();
	}
	
	private void initAdapter(){
		mAdapter = new PhotoAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(getCurPosition());
		mAdapter.notifyDataSetChanged();
	}

	private void initIntent(){
		mIntent = getIntent();
		if (mIntent != null){
			photoList = mIntent.getStringArrayListExtra(KEY_PHOTO_URLS);
		}
	}

	private int getCurPosition(){
		return mIntent.getIntExtra(KEY_PHOTO_POSITION, 0);
	}
	
	/**
	 * Relies on pager positions matching list indices one-to-one, which PhotoAdapter keeps by
	 * returning photoList.size() as its count.
	 */
	private String getSelectedUrl(){
		return photoList.get(mViewPager.getCurrentItem());
	}
	
	private void initIndicator() {
		circlePageIndicator.setViewPager(mViewPager);
		circlePageIndicator.setItemCount(mAdapter.getCount());
		
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		// For example, 3 photos show dots, while 10 photos opened at index 4 show "5/10".
		if(mAdapter.getCount() <= 1){
			circlePageIndicator.setVisibility(View.GONE);
			indicatorTv.setVisibility(View.GONE);
		}else if(mAdapter.getCount() < MAX_NUM_SHOW_DOT_INDICATOR){
			circlePageIndicator.setVisibility(View.VISIBLE);
			indicatorTv.setVisibility(View.GONE);
		}else{
			circlePageIndicator.setVisibility(View.GONE);
			indicatorTv.setVisibility(View.VISIBLE);
			// Uses the start index from the intent plus one, because no page has been selected
			// yet.
			indicatorTv.setText((getCurPosition()+1) +"/"+photoList.size());
		}
	}

	/**
	 * Attaches the cached file as EXTRA_STREAM. If the file is not cached, a toast is shown but
	 * the chooser still opens, with no stream attached.
	 */
	public void shareImg(String url) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		File f = ImageLoader.getInstance().getDiskCache().get(url);
		if (f != null && f.exists()) {
			Uri u = Uri.fromFile(f);
			shareIntent.putExtra(Intent.EXTRA_STREAM, u);
		}else{
			showToast(R.string.file_not_cache_pls_try_later);
		}
		startActivity(Intent.createChooser(shareIntent, this.getTitle()));
	}
	
	/**
	 * Takes the source URL first and the destination path second, and copies the cached file off
	 * the UI thread. doInBackground returns the destination on success and null otherwise, and
	 * onPostExecute shows the matching toast on the UI thread.
	 */
	private class SavePicTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String[] urls) {
			if (urls != null && urls.length > 0) {
				File file = ImageLoader.getInstance().getDiskCache().get(urls[0]);
				if (file != null && file.exists()) {
					try {
						final String dst = urls[1];
						FileUtils.copyFile(file.getAbsolutePath(), dst, true);
						return dst;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Toast.makeText(PhotoViewActivity.this, "图片已保存至:" + result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PhotoViewActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void savePic(String desFile, String url) {
		// The arguments are passed in the reverse order of this method's parameters, so that
		// urls[0] is the source URL and urls[1] is the destination.
		new SavePicTask().execute(url, desFile);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on the toolbar match no case and only reach super.onClick, which runs after every
		// click.
		switch (v.getId()) {
			case R.id.imageview_btnsave:
				String url = getSelectedUrl();
				savePic(getImgPath(url), url);
				break;
			case R.id.imageview_btnshare:
				shareImg(getSelectedUrl());
				break;
		}
		super.onClick(v);
	}
	
	
	/**
	 * Repeats the three-way indicator rule of initIndicator for each newly selected page. In the
	 * middle branch photoList.size() equals the adapter count.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int curPosition;
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageSelected(int position) {
			curPosition = position;
			
			if(mAdapter.getCount() <= 1){
				circlePageIndicator.setVisibility(View.GONE);
				indicatorTv.setVisibility(View.GONE);
			}else if(photoList.size() < MAX_NUM_SHOW_DOT_INDICATOR){
				circlePageIndicator.setVisibility(View.VISIBLE);
				indicatorTv.setVisibility(View.GONE);
				circlePageIndicator.setCurrentItem(curPosition);
			}else{
				circlePageIndicator.setVisibility(View.GONE);
				indicatorTv.setVisibility(View.VISIBLE);
				indicatorTv.setText((curPosition+1) +"/"+photoList.size());
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * Creates a new PhotoView for every page and never reuses one. The page object is the view
	 * itself, so isViewFromObject compares identity and destroyItem simply detaches it.
	 */
	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			ImageLoader.getInstance().displayImage(photoList.get(position), photoView, options);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * Guesses a MIME type from the URL's name and maps it to an extension. For example,
	 * "x/pic.png" gives "image/png", then "png", then ".png". An unknown type or an exception
	 * falls back to ".jpg". Because the file name is the MD5 of the URL, saving the same URL twice
	 * targets the same path.
	 */
	private String getImgPath(String url) {
		String suffix = "";
		String imgPath;
		try {
			suffix = URLConnection.guessContentTypeFromName(url);
			if (!TextUtils.isEmpty(suffix)) {
				suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(suffix);
			}
			if (TextUtils.isEmpty(suffix)) {
				suffix = ".jpg";
			} else {
				suffix = "." + suffix;
			}
		} catch (Exception e) {
			suffix = ".jpg";
			e.printStackTrace();
		}
		imgPath = Constants.TT_DOWNLOAD_ROOT + StringUtil.toMD5(url) + suffix;
		return imgPath;
	}
}
