package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.bean.CateAndDishBean;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.module.ecc.widget.CartPopUp;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点菜：左边菜品分类，右边该分类的菜品，底部购物车（CartPopUp）
 */
public class FoodListUI extends UI implements CartPopUp.OnDrawerStateChanged {
	private static final String CONTACT_INFO = "contact_info";
	private static final int REQUEST_CONFIRM_ORDER = 101;
	private ContactBean mContactBean;
	private List<String> mCateNames = new ArrayList<String>();
	private List<List<DishBean>> mCateDishes = new ArrayList<List<DishBean>>();
	private int mSelectedCate = 0;
	private ArrayList<DishBean> mCart = new ArrayList<DishBean>();
	private BaseAdapter mTypeAdapter;
	private DishAdapter mFoodAdapter;
	private DishAdapter mCartAdapter;
	private CartPopUp mCartPopUp;
	private View mCartBg;
	private TextView mTotalMoneyTv;
	private TextView mCartCountTv;

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_ecc_reserve_food_list);
		super.initUIResource();
		findViewById(R.id.content_title_img).setVisibility(View.GONE);
		((TextView) findViewById(R.id.content_tv_title)).setText("点菜");
		mContactBean = (ContactBean) getIntent().getSerializableExtra(CONTACT_INFO);

		ListView typeLv = (ListView) findViewById(R.id.type_lv);
		mTypeAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mCateNames.size();
			}

			@Override
			public Object getItem(int position) {
				return mCateNames.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(FoodListUI.this).inflate(R.layout.module_ecc_food_type_item_view, parent, false);
				}
				TextView nameTv = (TextView) convertView;
				nameTv.setText(mCateNames.get(position));
				nameTv.setBackgroundColor(position == mSelectedCate ? Color.WHITE : Color.TRANSPARENT);
				return convertView;
			}
		};
		typeLv.setAdapter(mTypeAdapter);
		typeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectedCate = position;
				mFoodAdapter.setList(mCateDishes.get(position));
				mTypeAdapter.notifyDataSetChanged();
			}
		});
		mFoodAdapter = new DishAdapter(R.layout.module_ecc_food_item_view, new ArrayList<DishBean>());
		((ListView) findViewById(R.id.food_lv)).setAdapter(mFoodAdapter);
		mCartAdapter = new DishAdapter(R.layout.module_ecc_cart_item_view, mCart);
		((ListView) findViewById(R.id.cart_list_lv)).setAdapter(mCartAdapter);

		mCartPopUp = (CartPopUp) findViewById(R.id.cart_popup);
		mCartPopUp.setOnChangedListener(this);
		mCartBg = findViewById(R.id.cart_bg);
		mCartBg.setOnClickListener(this);
		mTotalMoneyTv = (TextView) findViewById(R.id.total_money_tv);
		mCartCountTv = (TextView) findViewById(R.id.cart_count_tv);
		findViewById(R.id.clear_cart_tv).setOnClickListener(this);
		findViewById(R.id.cart_ok_btn).setOnClickListener(this);
		updateCart();
	}

	@Override
	public void initUIData() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("shopId", mContactBean.shopId);
		params.put("curPage", "1");
		params.put("pageSize", "100");
		APIClient.post("/mealdishesclient/meal_dishesclient!listCateAndDishes", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d(FoodListUI.class, "listCateAndDishes:" + content);
					CateAndDishBean bean = JSON.parseObject(content, CateAndDishBean.class);
					if (bean.result && bean.data != null && bean.data.dataList != null) {
						for (HashMap<String, List<DishBean>> cate : bean.data.dataList) {
							for (Map.Entry<String, List<DishBean>> entry : cate.entrySet()) {
								mCateNames.add(entry.getKey());
								mCateDishes.add(entry.getValue());
							}
						}
						mTypeAdapter.notifyDataSetChanged();
						if (mCateDishes.size() > 0) {
							mFoodAdapter.setList(mCateDishes.get(mSelectedCate));
						}
					} else {
						showToast(bean.message);
					}
				} catch (Exception e) {
					onFailure(e, "Exception on dealing result data.");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(getString(R.string.module_ecc_network_error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.plus_btn: {
			DishBean dish = (DishBean) v.getTag();
			if (dish.count == 0) {
				mCart.add(dish);
			}
			dish.count++;
			updateCart();
			break;
		}
		case R.id.minus_btn: {
			DishBean dish = (DishBean) v.getTag();
			dish.count--;
			if (dish.count == 0) {
				mCart.remove(dish);
			}
			updateCart();
			break;
		}
		case R.id.clear_cart_tv:
			for (DishBean dish : mCart) {
				dish.count = 0;
			}
			mCart.clear();
			updateCart();
			break;
		case R.id.cart_bg:
			mCartPopUp.closeDrawer();
			break;
		case R.id.cart_ok_btn:
			if (mCart.isEmpty()) {
				showToast("请先选择菜品");
			} else {
				startActivityForResult(OrderConfirmUI.createStartIntent(this, mContactBean, mCart), REQUEST_CONFIRM_ORDER);
			}
			break;
		}
	}

	/**
	 * 刷新份数、购物车件数和总价
	 */
	private void updateCart() {
		int count = 0;
		double money = 0;
		for (DishBean dish : mCart) {
			count += dish.count;
			money += dish.price * dish.count;
		}
		mCartCountTv.setText(String.valueOf(count));
		mCartCountTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		mTotalMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(money));
		mFoodAdapter.notifyDataSetChanged();
		mCartAdapter.notifyDataSetChanged();
	}

	@Override
	public void onChanged(boolean isOpen) {
		mCartBg.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		findViewById(R.id.cart_btn).setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONFIRM_ORDER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public static Intent createIntent(Context context, ContactBean contactBean) {
		Intent intent = new Intent(context, FoodListUI.class);
		intent.putExtra(CONTACT_INFO, contactBean);
		return intent;
	}

	/**
	 * 菜品行：图片（有 food_photo_iv 时）、名称、价格、减、份数、加
	 */
	private class DishAdapter extends BaseAdapter {
		private int mLayout;
		private List<DishBean> mList;

		DishAdapter(int layout, List<DishBean> list) {
			mLayout = layout;
			mList = list;
		}

		void setList(List<DishBean> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public DishBean getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(FoodListUI.this).inflate(mLayout, parent, false);
			}
			DishBean dish = getItem(position);
			ImageView photoIv = (ImageView) convertView.findViewById(R.id.food_photo_iv);
			if (photoIv != null) {
				imageLoader.displayImage(dish.icon, photoIv);
			}
			((TextView) convertView.findViewById(R.id.food_name_tv)).setText(dish.name);
			((TextView) convertView.findViewById(R.id.food_price_tv)).setText("¥" + DecimalFormatUtil.formatWith2(dish.price));
			TextView countTv = (TextView) convertView.findViewById(R.id.food_count_tv);
			countTv.setText(String.valueOf(dish.count));
			View minusBtn = convertView.findViewById(R.id.minus_btn);
			countTv.setVisibility(dish.count > 0 ? View.VISIBLE : View.INVISIBLE);
			minusBtn.setVisibility(dish.count > 0 ? View.VISIBLE : View.INVISIBLE);
			minusBtn.setTag(dish);
			minusBtn.setOnClickListener(FoodListUI.this);
			View plusBtn = convertView.findViewById(R.id.plus_btn);
			plusBtn.setTag(dish);
			plusBtn.setOnClickListener(FoodListUI.this);
			return convertView;
		}
	}
}
