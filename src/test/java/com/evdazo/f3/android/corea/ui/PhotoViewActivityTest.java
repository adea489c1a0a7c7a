package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.util.udview.HackyViewPager;
import com.evdazo.f3.ec602727.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
	private static final String BASE = "http://127.0.0.1:" + Stand.server().port() + "/img/";

	private static ArrayList<String> photos(int n) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			urls.add(BASE + String.format("%06X_40x30.png", 0x101010 * (i + 1)));
		}
		return urls;
	}

	private final android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();

	private PhotoViewActivity open(ArrayList<String> urls, int position) {
		PhotoViewActivity.show(caller, urls, position);
		return Stand.next(caller);
	}

	@Test
	public void photosSwipeWithTheirIndicatorAndTheShownOneIsSaved() {
		ArrayList<String> urls = photos(3);
		PhotoViewActivity viewer = open(urls, 1);
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.photo_vp);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.photo_indicator).getVisibility());
		pager.setCurrentItem(2);
		Stand.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(urls.get(2)).exists());
		viewer.findViewById(R.id.imageview_btnsave).performClick();
		Stand.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String saved = ShadowToast.getTextOfLatestToast().replace("图片已保存至:", "");
		assertTrue(saved, saved.endsWith(".png") && new File(saved).length() > 0);
	}

	@Test
	public void manyPhotosCountInTextAndOneShowsNoIndicator() {
		PhotoViewActivity viewer = open(photos(8), 0);
		assertEquals("1/8", ((TextView) viewer.findViewById(R.id.text_indicator_tv)).getText().toString());
		((HackyViewPager) viewer.findViewById(R.id.photo_vp)).setCurrentItem(4);
		assertEquals("5/8", ((TextView) viewer.findViewById(R.id.text_indicator_tv)).getText().toString());
		viewer = open(photos(1), 0);
		assertEquals(View.GONE, viewer.findViewById(R.id.photo_indicator).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.text_indicator_tv).getVisibility());
	}

	@Test
	public void theBannerGalleryLoopsOverItsImages() {
		ScanImageUI.goScanImage(caller, new ArrayList<String>(Arrays.asList(BASE + "FF0000.png", BASE + "00FF00.png")));
		ScanImageUI gallery = Stand.next(caller);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.viewPager);
		assertTrue(pager.getAdapter().getCount() > 2);
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.indicator).getVisibility());
	}
}
