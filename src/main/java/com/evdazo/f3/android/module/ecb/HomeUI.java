/*
 * Runs the shop home screen: a banner pager in a list header, shortcut buttons and a paged list of
 * shops. onCreate publishes the module type in ECB_MODULETYPE and builds the list, then initHome
 * starts the banner request and the auto-scroll thread. The banner request's onFinish calls
 * loadData, so the first shop page loads only after the banner request ends, whatever its outcome.
 * Further pages load through the footer, clicked by the user or by onScrollStateChanged when
 * scrolling stops at the end. The thread and the pending scroll posts are stopped in onDestroy.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeUI extends UI implements AbsListView.OnScrollListener {

	/**
	 * Static so that GoodsCategory sends the same module type in its request; it is set on each
	 * HomeUI onCreate.
	 */
	public static String ECB_MODULETYPE;

	private MyViewPager mViewPager;
	MyPageAdapter imageAdapter;
	/**
	 * Banner entries. imageAdapter holds this same list instance, so setAdItemRun refills it in
	 * place.
	 */
	List<JSONObject> jsonList;
	private View headView;
	private View layoutView;
	private CirclePageIndicator mIndicator;
	private TextView tvNoContent;
	private ListView shopListView;

	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private ShopAdapter adapter;
	private static int pageSize = 10;// 每页请求的数据
	private int pageIndex = 1;// 当前的页数
	private int lastItemIndex;// 当前可见的最后项的索引
	private PreferencesManager manager;

	private View footerLayout;
	private View loadProgressBar;

	/**
	 * Starting banner index computed in setAdItemRun.
	 */
	int currentIndex = 0;

	// 定时轮询与界面交互需要依赖Handler

	Thread threadAutoRun = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				// Every 3 seconds, posts the scroll runnable to the main thread. The interrupt in
				// onDestroy breaks the sleep with InterruptedException, which is caught outside
				// the loop and so ends it.
				while (true) {
					Thread.sleep(3000);
					handler.post(scrollViewpagerRunnalbe);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

	// Runnable对象，是每隔3秒需要执行的对象
	Runnable scrollViewpagerRunnalbe = new Runnable() {
		public void run() {
			// Advances one page only when there is more than one banner, so a single image stays
			// still.
			if (imageAdapter.getCount() > 1) {
				int index = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(index);
			}
		}
	};
	/**
	 * Created on the main thread during activity construction, so runnables posted to it run on
	 * the UI thread.
	 */
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_home);
		super.onCreate(savedInstanceState);
		// Published before any request, so GoodsCategory, opened from this screen, sends the same
		// module type.
		ECB_MODULETYPE = moduleType + "";
		manager = new PreferencesManager(this);
		initLayout();
		initHome();
	}

	@Override
	protected void onDestroy() {
		// Stops the auto-scroll thread and drops any pending scroll post, so nothing moves the
		// pager after destruction.
		threadAutoRun.interrupt();
		handler.removeCallbacks(scrollViewpagerRunnalbe);
		super.onDestroy();
	}

	private void initLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.module_ecb_home_header, null);
		layoutView = headView.findViewById(R.id.layout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutView
				.getLayoutParams();
		// The banner area is full width and half as tall; for example, 1080 px wide gives 540 px.
		lp.width = screenWidth;
		lp.height = screenWidth / 2;
		layoutView.setLayoutParams(lp);

		headView.findViewById(R.id.ll_ecb_category).setOnClickListener(this);
		headView.findViewById(R.id.ll_ecb_order).setOnClickListener(this);
		headView.findViewById(R.id.ll_ecb_search).setOnClickListener(this);
		headView.findViewById(R.id.ll_ecb_shoppingcard)
				.setOnClickListener(this);

		shopListView = (ListView) findViewById(R.id.lv_shop_home);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		// Header and footer are added as non-selectable rows before setAdapter; older ListView
		// versions reject a header added after the adapter is set.
		shopListView.addHeaderView(headView, null, false);

		View footerView = inflater.inflate(R.layout.module_ecb_list_footer,
				null);
		shopListView.addFooterView(footerView, null, false);

		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		adapter = new ShopAdapter(this, screenWidth);
		shopListView.setAdapter(adapter);
		// The adapter holds shopList itself, so setDateToList fills that list and then needs only
		// notifyDataSetChanged.
		adapter.setShopList(shopList);
		shopListView.setOnScrollListener(this);
	}

	private void initHome() {
		getDefaultCoverImage();
		initViewPager();
		setAd();
		threadAutoRun.start();
	}

	private void getDefaultCoverImage() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeResource fill in only the image size in o, without
		// allocating a bitmap.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.module_ecb_home_default_img, o);
	}

	private void initViewPager() {
		// 准备数据
		jsonList = new ArrayList<JSONObject>();
		mViewPager = (MyViewPager) headView.findViewById(R.id.viewPager);
		imageAdapter = new MyPageAdapter(this, jsonList);
		mViewPager.setAdapter(imageAdapter);
		mIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Requests the banner list; its onFinish then starts the first shop-list load.
	 */
	private void setAd() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", moduleType + "");
		params.put("ecid", "602727");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_BANNERLIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						setAdItem(response);
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						super.onStart();
						try {
							if (!Engine.hasInternet(HomeUI.this)) {
								showToast(getString(R.string.loading_server_failure));
							} else {
								showLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
						// Chains the shop-list request after the banner request completes, on
						// success or failure.
						loadData();
					}

					@Override
					public void onCache(String content) {
						try {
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

	/**
	 * Posts the update so that the views and jsonList change only on the main thread.
	 */
	private void setAdItem(final JSONObject json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setAdItemRun(json);
			}
		});
	}

	private void setAdItemRun(JSONObject json) {
		try {
			// A non-empty info array replaces the banner entries and clears the background. A
			// missing or empty one shows the default image as the background and leaves jsonList
			// as it was.
			if (json != null && json.has("info")) {
				JSONArray jsonData = json.getJSONArray("info");
				Log.d("ii", "轮播图：" + json.toString());
				if (jsonData.length() > 0) {
					jsonList.clear();
					for (int i = 0; i < jsonData.length(); i++) {
						jsonList.add(jsonData.getJSONObject(i));
					}
					layoutView.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				} else {
					// 使用图片
					layoutView
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.module_ecb_home_default_img));
				}
			} else {
				// 使用图片
				layoutView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.module_ecb_home_default_img));
			}

			// With one banner or none, the banner background and the page dots are hidden.
			if (jsonList.size() <= 1) {
				imageAdapter.setBannerBgShow(false);
				mIndicator.setVisibility(View.GONE);
			} else {
				imageAdapter.setBannerBgShow(true);
				mIndicator.setVisibility(View.VISIBLE);
			}
			mIndicator.setItemCount(jsonList.size());

			// For example, Integer.MAX_VALUE / 2 = 1073741823; with 4 banners, 1073741823 % 4 = 3,
			// so currentIndex becomes 1073741820.
			if (mViewPager.getCurrentItem() == 0 && jsonList.size() > 0) {
				// 从一个很大的、能被图片数整除的位置开始，便于循环滚动
				currentIndex = Integer.MAX_VALUE / 2;
				currentIndex = currentIndex - currentIndex % jsonList.size();
				mIndicator.setCurrentItem(currentIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests page pageIndex of pageSize shops. pageIndex advances only in setDateToList on a
	 * true result, so a failed request asks for the same page next time.
	 */
	private void loadData() {
		final JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "602727");
		params.put("pageindex", pageIndex + "");
		params.put("pagesize", pageSize + "");
		params.put("moduletype", moduleType + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_SHOPLIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						setDateToList(response);
					}

					@Override
					public void onStart() {
						try {
							// When offline, returns early: only a toast shows, and super.onStart
							// is skipped.
							if (!Engine.hasInternet(HomeUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							} else {
								showLoading();
								showLoadingDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						dismissLoadingDialog();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						tvNoContent.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 将json数据填充到listview数据源
	 * 
	 * @param response
	 */
	protected void setDateToList(JSONObject response) {
		if (response != null) {
			try {
				boolean result = response.getBoolean("result");
				if (result) {
					tvNoContent.setVisibility(View.GONE);
					// Page 1 replaces the list and later pages append. pageIndex is bumped before
					// parsing, so a successful page 1 leaves it at 2 for the next footer load.
					if (pageIndex == 1) shopList.clear();
					pageIndex++;
					JSONArray info = response.getJSONArray("info");
					for (int i = 0; i < info.length(); i++) {
						shopList.add(new ShopBean(info.getJSONObject(i)));
					}
					if (shopList.size() == 0) {
						tvNoContent.setVisibility(View.VISIBLE);
					}
					// hasmore decides whether the footer offers another page.
					showHasMore(response.getBoolean("hasmore"));
					adapter.notifyDataSetChanged();
				} else {
					tvNoContent.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (shopList.size() == 0) {
					tvNoContent.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 判断是否有更多的数据展示控制更新进度条的状态
	 * 
	 * @param hasMore
	 */
	private void showHasMore(boolean hasMore) {
		// Re-enables the footer that the footer click disabled; the progress bar is hidden in both
		// cases.
		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(true);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		loadProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.list_footer_content:
			// Disables the footer until showHasMore runs, so repeated taps don't send duplicate
			// page requests.
			loadProgressBar.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(false);
			loadData();
			break;
		case R.id.ll_ecb_category:
			startActivity(new Intent(HomeUI.this, GoodsCategory.class));
			break;
		case R.id.ll_ecb_order:

			// The order list and the cart need a logged-in user; otherwise the login screen opens
			// instead.
			if (notLogin()) {
				LoginUI.goToLogin(this);
				break;
			}

			startActivity(new Intent(HomeUI.this, EcbMyOrderList.class));
			break;
		case R.id.ll_ecb_shoppingcard:
			if (notLogin()) {
				LoginUI.goToLogin(this);
				break;
			}
			startActivity(new Intent(HomeUI.this, ShoppingCardUI.class));
			break;
		case R.id.ll_ecb_search:
			startActivity(new Intent(HomeUI.this, ShoppingSearchUI.class));
			break;
		}
	}

	private boolean notLogin() {
		// A null or empty stored user id counts as not logged in.
		return TextUtils.isEmpty(manager.getUserNewId());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// When scrolling stops with the last shop row in view, clicking the footer loads the
			// next page.
			if (lastItemIndex == adapter.getCount() - 1) {
				footerLayout.performClick();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// first + visible - 1 is the last visible list position, and the extra - 1 offsets the
		// header row at position 0. For example, first 3 with 8 visible gives 9, which equals
		// getCount() - 1 when the adapter holds 10 shops.
		lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
	}

}
