/*
 * Shows goods categories fetched from the server as an expandable list. onCreate builds the
 * adapter around the categoryBeans list. requestForDate then fills that same list from the JSON
 * response and refreshes the adapter. Tapping a row with no sub-categories opens CategoryDetailUI
 * at once; tapping one with sub-categories toggles its position in mOpenItemList and animates its
 * hidden grid. getView reads mOpenItemList through getItemState, so recycled rows show the right
 * open state, and a tap on a grid cell highlights it and opens CategoryDetailUI with the same
 * three extras.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class GoodsCategory extends UI {
	/**
	 * Set while an expand animation runs, so further row taps are ignored until it ends; without
	 * it a second tap could toggle the open state mid-animation.
	 */
	private boolean isAnimation = false;
	/**
	 * Extra keys put on every intent to CategoryDetailUI, by both the top-level row taps and the
	 * sub-category grid taps.
	 */
	public static final String NAME_KEY = "name_key";
	public static final String MODULETYPE_KEY = "moduleType_key";
	public static final String CATEGORY_KEY = "category_key";
	private TextView tvNoContent;
	private TTListView mListView;
	private List<String> titleList = new ArrayList<String>();
	/**
	 * Created in init and handed to the adapter as its data, so rows appended here after a
	 * response appear once notifyDataSetChanged runs.
	 */
	private List<CategoryBean> categoryBeans;
	private GoodsCategoryAdapter adapter;

	private int mLcdWidth = 0;
	private float mDensity = 0;

	/**
	 * Positions of the rows whose sub-category grid is open; a position appears at most once,
	 * because itemStateChange removes it when present and adds it only when absent.
	 */
	private List<Integer> mOpenItemList = new ArrayList<Integer>();
	/**
	 * Strip colours cycled by getItemBgClolor; there are four entries, so the index is taken
	 * modulo 4.
	 */
	private int[] colors = { 0xffe2e513, 0xffe51313, 0xffe5c013, 0xff13e5d4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_goods_category);
		super.onCreate(savedInstanceState);
		// init must run before setCategoryList below, since it creates the categoryBeans list that
		// the adapter shares.
		init();
		getSystemInfo();
		tbSetBarTitleText("分类");
		adapter = new GoodsCategoryAdapter(titleList, getApplicationContext());
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		adapter.setCategoryList(categoryBeans);
		mListView.setAdapter(adapter);
		this.findViewById(R.id.rl_search).setOnClickListener(this);
		// The request is asynchronous; the list starts empty and fills in onSuccess.
		requestForDate();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View v,
					final int position, long arg3) {

				// A category with a null or empty sub-category list has nothing to expand, so the
				// tap goes straight to the detail screen.
				if (categoryBeans.get(position).getList() == null
						|| categoryBeans.get(position).getList().size() <= 0) {
					goDetailActivity(categoryBeans.get(position));
				} else {
					if (!isAnimation) {
						// The open state is toggled before the animation starts, so setItemState
						// at the animation's end reads the new state to pick the arrow.
						itemStateChange(position);
						final View footer = v.findViewById(R.id.hide_content);
						final Animation an = new ViewExpandAnimation(footer);
						footer.startAnimation(an);
						an.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
								isAnimation = true;
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								isAnimation = false;
								setItemState(v, position);
							}

						});
					}

				}
			}

			// Passes the category's name, module type and id to CategoryDetailUI under the shared
			// keys.
			private void goDetailActivity(
					com.evdazo.f3.android.module.ecb.CategoryBean categoryBean) {
				Intent i = new Intent(GoodsCategory.this,
						CategoryDetailUI.class);
				i.putExtra(NAME_KEY, categoryBean.getCategoryName());
				i.putExtra(MODULETYPE_KEY, categoryBean.getModuleType());
				i.putExtra(CATEGORY_KEY, categoryBean.getCategoryId());
				startActivity(i);
			}

			// The arrow points up when the row is in mOpenItemList and down otherwise.
			private void setItemState(View v, int position) {
				ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
				if (mOpenItemList.contains(position)) {
					arrow.setBackgroundResource(R.drawable.module_ecb_arrow_up);
				} else {
					arrow.setBackgroundResource(R.drawable.module_ecb_arrow_down);
				}
			}

			// Toggles the position: removes it if present, else appends it. remove(i) is the int
			// index overload, so the entry at index i goes, not the value i. For example, with
			// [2,5], tapping 5 gives [2] and tapping 7 gives [2,7].
			private void itemStateChange(int position) {
				for (int i = 0; i < mOpenItemList.size(); i++) {
					int ipos = mOpenItemList.get(i);
					if (ipos == position) {
						mOpenItemList.remove(i);
						return;
					}
				}
				mOpenItemList.add(position);
			}

		});

	}

	/**
	 * Fetches the category list for the module type published by HomeUI; each object in the
	 * response's info array becomes a CategoryBean appended to categoryBeans.
	 */
	private void requestForDate() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", "" + HomeUI.ECB_MODULETYPE);
		params.put("ecid", "602727");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CATEGORY_LIST,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						try {
							// When offline, a toast shows instead of the loading indicator.
							if (!Engine.hasInternet(GoodsCategory.this)) {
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
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("onSuccess--->" + response);
						if (response != null) {
							try {
								// A false result, or a parse failure with nothing loaded yet,
								// shows the no-content text.
								boolean result = response.getBoolean("result");
								if (result) {
									tvNoContent.setVisibility(View.GONE);
									JSONArray array = response
											.getJSONArray("info");
									for (int i = 0; i < array.length(); i++) {
										categoryBeans
												.add(new CategoryBean(array
														.getJSONObject(i)));
									}
									// A successful reply with an empty info array also counts as
									// no content.
									if (categoryBeans.size() == 0) {
										tvNoContent.setVisibility(View.VISIBLE);
									}
									adapter.notifyDataSetChanged();
								} else {
									tvNoContent.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (categoryBeans.size() == 0) {
									tvNoContent.setVisibility(View.VISIBLE);
								}
							}
							LogManager.d("categoryBeans--->"
									+ categoryBeans);
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						tvNoContent.setVisibility(View.VISIBLE);
					}
				});

	}

	/**
	 * Stores the screen width in pixels and the density from the display metrics.
	 */
	private void getSystemInfo() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
	}

	private void init() {
		mListView = (TTListView) this.findViewById(R.id.category_lv);
		categoryBeans = new ArrayList<CategoryBean>();
	}

	/**
	 * Adapter over the shared category list; each row has a title, colour strip, arrow and a
	 * hidden grid of sub-category names.
	 */
	class GoodsCategoryAdapter extends BaseAdapter {

		private List<String> tList;
		private Context context;
		private List<CategoryBean> categoryList;

		public GoodsCategoryAdapter(List<String> tList, Context context) {
			super();
			this.tList = tList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// setCategoryList must be called before the list view asks for a count, since
			// categoryList starts null.
			return categoryList.size();
		}

		@Override
		public CategoryBean getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<CategoryBean> getCategoryList() {
			return categoryList;
		}

		public void setCategoryList(List<CategoryBean> categoryList) {
			this.categoryList = categoryList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			// Rows are recycled, so every view below is reset from the bean on each call, not only
			// when inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.module_ecb_goodscategory_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
			ImageView ivColor = (ImageView) convertView
					.findViewById(R.id.iv_color);
			ivColor.setBackgroundColor(getItemBgClolor(position));
			final CategoryBean bean = getItem(position);
			title.setText(bean.getCategoryName());
			final RelativeLayout footer = (RelativeLayout) convertView
					.findViewById(R.id.hide_content);
			final GridView gridView = (GridView) footer
					.findViewById(R.id.item_gridview);
			// The arrow and the grid height apply only when there are sub-categories.
			if (bean.getList() != null && bean.getList().size() > 0) {
				arrow.setVisibility(View.VISIBLE);
				setGridViewItemHeight(footer, bean.getList().size());
			} else {
				arrow.setVisibility(View.GONE);
			}

			// A new grid adapter is made on each getView call, sized by screenWidth and filled
			// with the sub-category names.
			GvSelectAdapter adapter = new GvSelectAdapter(GoodsCategory.this,
					screenWidth);
			final List<CategoryBean.SubCategory> subCategoryList = bean.getList();
			final ArrayList<String> itemList = getSubList(bean);
			adapter.setList(itemList);
			gridView.setAdapter(adapter);
			// Keeps the grid from taking focus, so the row itself still receives list item clicks.
			gridView.setFocusable(false);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CategoryBean.SubCategory subBean = subCategoryList.get(position);
					// Walks the grid's children, giving the tapped cell the selected background
					// and black text and every other cell the unselected background and grey text.
					for (int i = 0; i < parent.getCount(); i++) {
						LinearLayout gvLayout = (LinearLayout) parent
								.getChildAt(i);
						RelativeLayout ivLayout = (RelativeLayout) gvLayout
								.findViewById(R.id.container);
						TextView tvName = (TextView) gvLayout
								.findViewById(R.id.tv);
						if (position == i) {
							ivLayout.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_select);
							tvName.setTextColor(0xff000000);
						} else {
							ivLayout.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
							tvName.setTextColor(0xffababab);
						}
					}
					goDetaiUI(subBean.getSubCategoryName(),
							subBean.getSubCategoryId(),
							subBean.getSubModuleType());
				}

				private void goDetaiUI(String subCategoryName,
						String subCategoryId, String subModuleType) {
					Intent i = new Intent(GoodsCategory.this,
							CategoryDetailUI.class);
					i.putExtra(NAME_KEY, subCategoryName);
					i.putExtra(MODULETYPE_KEY, subModuleType);
					i.putExtra(CATEGORY_KEY, subCategoryId);
					startActivity(i);
				}

			});

			// Footer visibility follows mOpenItemList, so a recycled row never keeps another row's
			// open state.
			if (!getItemState(position)) {
				footer.setVisibility(View.GONE);
			} else {
				footer.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Sizes the grid container for three columns at 50dp per row. For example, 7
		 * sub-categories give ceil(7/3.0) = 3 rows, so 150dp, which DensityUtil converts to
		 * pixels.
		 */
		private void setGridViewItemHeight(RelativeLayout footer, int size) {
			int row = (int) Math.ceil(size / 3.0);
			LogManager.d("row---->" + row);
			ViewGroup.LayoutParams params = footer.getLayoutParams();
			params.height = DensityUtil.dip2px(getApplicationContext(),
					row * 50);
			footer.setGravity(Gravity.CENTER);
			footer.setLayoutParams(params);
		}

		/**
		 * Offsets the position by one before cycling: position 0 uses colors[1], 2 uses colors[3],
		 * and 3 wraps to colors[0].
		 */
		private int getItemBgClolor(int position) {
			int relPosition = (position + 1) % 4;
			return colors[relPosition];
		}

		/**
		 * Collects only the sub-category names, in list order, for the grid adapter.
		 */
		private ArrayList<String> getSubList(CategoryBean bean) {
			ArrayList<String> subItemList = new ArrayList<String>();
			List<CategoryBean.SubCategory> subList = bean.getList();
			for (int i = 0; i < subList.size(); i++) {
				subItemList.add(subList.get(i).getSubCategoryName());
			}
			return subItemList;
		}
	}

	/**
	 * True when position is currently in mOpenItemList, meaning its grid should show.
	 */
	public boolean getItemState(int position) {
		for (int i = 0; i < mOpenItemList.size(); i++) {
			int pos = mOpenItemList.get(i);
			if (pos == position) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the search bar is handled here; it opens ShoppingSearchUI.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_search:
			startActivity(new Intent(GoodsCategory.this, ShoppingSearchUI.class));
			break;
		}

	}

}
