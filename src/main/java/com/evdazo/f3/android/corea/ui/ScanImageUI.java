/*
 * Shows the URL list passed to goScanImage as a looping gallery with a dot indicator. onCreate
 * first reads the list, then finds the views, then loadData connects ScanImageAdapter and the
 * indicator to the pager. Without the extra, only a placeholder background is shown.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ScanImageUI.java
 * @Description:ViewPager图集浏览界面
 */
public class ScanImageUI extends UI {

	private static final String URL_EXTRA = "url_extra";
	private ViewPager mViewPager;
	private CirclePageIndicator pageIndicator;
	private ScanImageAdapter pageAdapter;
	private List<String> urlList;
	private ImageView ivBannerBg;
	private View layoutView;
	int currentIndex = 0;
	public static void goScanImage(Context context, ArrayList<String> url) {
		Intent i = new Intent(context, ScanImageUI.class);
		i.putStringArrayListExtra(URL_EXTRA, url);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_scanimage);
		super.onCreate(savedInstanceState);
		initUrlList();
		initViews();
		loadData();
	}

	private void loadData() {
		if (urlList != null) {
			layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			pageAdapter = new ScanImageAdapter(this, urlList);
			mViewPager.setAdapter(pageAdapter);
			pageIndicator.setViewPager(mViewPager);
			// A single image needs no indicator, so the indicator and its banner background are
			// hidden.
			if(urlList.size()<=1){
				ivBannerBg.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);
			}else {
				ivBannerBg.setVisibility(View.VISIBLE);
				pageIndicator.setVisibility(View.VISIBLE);
			}
			// Gives the indicator the real number of images rather than the adapter's looping
			// count.
			pageIndicator.setItemCount(urlList.size());
			if (mViewPager.getCurrentItem() == 0) {
			}
		}else {
			layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.framework_scanimage_default_img));
		}
	}

	/**
	 * @Description: 初始化图集列表
	 */
	private void initUrlList() {
		urlList = getIntent().getStringArrayListExtra(URL_EXTRA);
	}

	/**
	 * @Description: 初始UI
	 */
	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		ivBannerBg = (ImageView) findViewById(R.id.iv_banner_bg);
		layoutView=findViewById(R.id.layout);
	}
}
