/*
 * Activity that shows a banner pager above a list of shell item tiles and launches the module
 * behind a tapped tile. onCreate builds the list and its header first, then wires the pager, asks
 * the module server for banner data and starts a thread that posts a pager step every ten seconds.
 * Banner replies, live or cached, reach the main thread through handler, which also receives tile
 * taps from the list adapter as messages carrying a TTShellItem. onDestroy stops the thread and
 * removes any pending scroll.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePage extends UI {

	private PreferencesManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.module_shellh_home);
		super.onCreate(savedInstanceState);
		// The static field is shared by all instances, so the most recently created page sets it.
		ECB_MODULETYPE = "" + moduleType;
		manager = new PreferencesManager(this);
		// initLayout must run before initHome, because the banner code later uses layoutView,
		// which is found in the header inflated there.
		initLayout();
		initHome();
		initPersonalCentreEntre(this);
	}

	public static String ECB_MODULETYPE;

	private View headerView;
	private View headView;
	private HomePageListAdapter listAdapter;
	private ListView listView;
	private int pageIndex = 1;
	private static int pageSize = 6;

	private List<TTShellItem> shellItemList;

	private void initLayout() {
		shellItemList = ShellController.getShellItemList(getApplicationContext());
		headerView = LayoutInflater.from(this).inflate(R.layout.module_shellh_home_header, null);
		layoutView = headerView.findViewById(R.id.layout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
		lp.width = this.screenWidth;
		// The banner area spans the screen width and is half as tall, so a 1080 px wide screen
		// gives 1080 by 540.
		lp.height = this.screenWidth / 2;
		layoutView.setLayoutParams(lp);
		listView = (ListView) findViewById(R.id.lv_home);
		listView.addHeaderView(headerView);
		listAdapter = new HomePageListAdapter(this, screenWidth);
		listAdapter.setShellList(shellItemList);
		listView.setAdapter(listAdapter);
	}

	private void loadData() {
	}

	protected void setDateToList(JSONObject response) {
	}

	private void initHome() {

		getDefaultCoverImage();
		initViewPager();
		setAd();
		threadAutoRun.start();
	}

	private void getDefaultCoverImage() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.module_ecb_home_default_img, o);
	}

	List<JSONObject> jsonList;
	private View layoutView;
	private ViewPager mViewPager;
	MyPageAdapter imageAdapter;
	private CirclePageIndicator mIndicator;

	private void initViewPager() {
		jsonList = new ArrayList<JSONObject>();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter holds the same jsonList instance that setAdItemRun later clears and refills.
		imageAdapter = new MyPageAdapter(this, jsonList);
		mViewPager.setAdapter(imageAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}

	private void setAd() {

		ContentValues cv = new ContentValues();
		cv.put("ecid", "602727");
		cv.put("moduleid", manager.getModuleId("38"));
		// Both onSuccess and, for cached content, onCache route through setAdItem, while onStart
		// and onFinish show and hide the loading indicator.
		ResponseJsonClient.post(ClientConfig.ModuleServer + "/shellh/GetShellHInfo", cv, true,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						setAdItem(response);
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						showLoading();
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
					}

					@Override
					public void onCache(String content) {
						try {
							// Empty cached content is passed on as null, which shows the default
							// banner image. Content that is not valid JSON is only logged.
							if (!StringUtil.isNullOrEmpty(content)) {
								setAdItem(new JSONObject(content));
							} else {
								setAdItem(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onCache(content);
					}
				});
	}

	private void setAdItem(final JSONObject json) {
		// Posting through handler runs the update on the main thread, where views may be touched.
		// A posted Runnable runs directly and never reaches handleMessage.
		handler.post(new Runnable() {

			@Override
			public void run() {
				setAdItemRun(json);
			}
		});
	}

	private void setAdItemRun(JSONObject json) {
		try {
			// Only a non-empty info array replaces the banner list. An empty or absent one keeps
			// the old entries and sets the default image as the background.
			if (json != null && json.has("info")) {
				final JSONArray jsonData = json.getJSONArray("info");
				Log.d("ii", "轮播图：" + json.toString());
				if (jsonData.length() > 0) {
					jsonList.clear();
					for (int i = 0; i < jsonData.length(); i++) {
						jsonList.add(jsonData.getJSONObject(i));
					}
					// Setting the same adapter again makes the pager rebuild its pages from the
					// refilled list.
					mViewPager.setAdapter(imageAdapter);
					layoutView.setBackgroundColor(getResources().getColor(R.color.transparent));
				} else {
					layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img));
				}

			} else {
				layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img));
			}
			if (jsonList.size() <= 1) {
				mIndicator.setVisibility(View.GONE);
			} else {
				mIndicator.setVisibility(View.VISIBLE);

			}
			mIndicator.setItemCount(jsonList.size());
			// On first load the indicator moves to a large index that is a multiple of the list
			// size, so index modulo size is 0. With 4 banners, Integer.MAX_VALUE / 2 = 1073741823,
			// and subtracting 1073741823 % 4 = 3 gives 1073741820.
			if (mViewPager.getCurrentItem() == 0 && jsonList.size() > 0) {
				currentIndex = Integer.MAX_VALUE / 2;
				currentIndex = currentIndex - currentIndex % jsonList.size();
				mIndicator.setCurrentItem(currentIndex);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	int currentIndex = 0;

	Thread threadAutoRun = new Thread(new Runnable() {

		@Override
		public void run() {

			try {
				while (true) {
					// The loop has no exit of its own. The interrupt from onDestroy makes sleep
					// throw, and the catch logs it and ends the thread.
					Thread.sleep(10 * 1000);
					handler.post(scrollViewpagerRunnalbe);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

	Runnable scrollViewpagerRunnalbe = new Runnable() {

		@Override
		public void run() {
			// Nothing happens with zero or one page. Otherwise the pager moves one index forward
			// from its current item.
			if (imageAdapter.getCount() > 1) {
				int index = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(index);
			}
		}
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		threadAutoRun.interrupt();
		handler.removeCallbacks(scrollViewpagerRunnalbe);
		super.onDestroy();
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 智能商铺点击触发
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				TTShellItem itemL = (TTShellItem) msg.obj;
				final int plugid = itemL.getPlugId();
				// A tile opens only if its plug id is a known module and isLogin allows it. The
				// module's entry class name becomes the intent target, and a url extra is added
				// only when that name contains webviewui in any letter case. Any exception, such
				// as msg.obj not being a TTShellItem, ends the handling without a launch.
				if (ModuleController.getModule(HomePage.this).containsKey(plugid)) {
					if (isLogin(HomePage.this, plugid, ModuleController.getModule(HomePage.this.getApplicationContext()).get(plugid).getModuleEnter())) {
						Intent intent = new Intent();
						intent.setClassName(HomePage.this, ModuleController.getModule(HomePage.this).get(plugid).getModuleEnter());
						intent.putExtra("title", itemL.getTabbarName());
						intent.putExtra("module_type", itemL.getModuleType());
						if (ModuleController.getModule(HomePage.this).get(plugid).getModuleEnter().toLowerCase().contains("WebViewUI".toLowerCase())) {
							intent.putExtra("url", itemL.getInterfaceUrl());
						}
						Engine.startSecondActivity(HomePage.this, intent);
					}
				}

			} catch (Exception e) {
			}

		}
	};
}
