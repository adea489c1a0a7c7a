/*
 * Shows an order for confirmation, built from the contact details and dish list passed in the
 * start intent, totals the dishes and submits the order when the submit button is pressed.
 * Submission sends the contact fields plus three comma-joined lists built in the same adapter
 * order. A successful reply yields an order code, which becomes a payment URL for PayActivity.
 * When that payment screen returns, the order center opens and this screen closes.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.Adapter.OrderConfirmAdapter;
import com.evdazo.f3.android.module.ecc.Fragment.OrderListFragment;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.module.ecc.bean.SaveOrderMealBean;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;

/**
 * 
 * @Describe:确认订单
 * 
 */
public class OrderConfirmUI extends UI {
	/*******************************************************************
	 * variable
	 *******************************************************************/
	private static final String CONTACT_INFO = "contact_info";
	/**
	 * Key for the dish list extra; CONTACT_INFO keys the contact bean, and createStartIntent
	 * writes both.
	 */
	private static final String DISH_LIST = "dish_list";
	/**
	 * Request code matched in onActivityResult to recognise the return from PayActivity.
	 */
	private static final int REQUEST_PAY = 101;
	private TextView mShopNameTv;
	private TextView mShopAddressTv;
	private TextView mOrderTimeTv;
	private ListView mDishLv;
	private OrderConfirmAdapter mDishAdapter;
	private Button mSubmitOrderBtn;
	private ContactBean mContactBean;
	private TextView mTotalMoneyTv;

	/*******************************************************************
	 * callback / listener
	 *******************************************************************/
	/** Lift.cycle with instance save **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_order_confirm);
		this.initUIResource();
		// init must run before initData, since initData writes to the shop and time TextViews that
		// init looks up.
		init();
		initData();
		setTitle();
	}

	private void initData() {
		// Set by createStartIntent; if the extra is absent, mContactBean is null and the following
		// setText calls throw.
		mContactBean = (ContactBean) getIntent().getSerializableExtra(
				CONTACT_INFO);
		mShopNameTv.setText(mContactBean.shopName);
		mShopAddressTv.setText(mContactBean.shopAddress);
		mOrderTimeTv.setText(mContactBean.bespeakTime);
	}

	private void init() {
		mDishLv = (ListView) findViewById(R.id.dish_lv);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.module_ecc_order_confirm_header, null);
		// The header is added with isSelectable false and before setAdapter. It shifts ListView
		// positions by one, but the total and the ID lists read the adapter directly, so they are
		// unaffected.
		mDishLv.addHeaderView(headerView, null, false);
		mDishAdapter = new OrderConfirmAdapter(this);
		mDishAdapter.addAll((ArrayList<DishBean>) getIntent()
				.getSerializableExtra(DISH_LIST));
		mDishLv.setAdapter(mDishAdapter);

		mSubmitOrderBtn = (Button) findViewById(R.id.order_submit_btn);
		mSubmitOrderBtn.setOnClickListener(this);

		mShopNameTv = (TextView) findViewById(R.id.shop_name_tv);
		mShopAddressTv = (TextView) findViewById(R.id.shop_address_tv);
		mOrderTimeTv = (TextView) findViewById(R.id.order_time_tv);
		mTotalMoneyTv = (TextView) findViewById(R.id.total_money_tv);
		// Runs after mTotalMoneyTv is found and after the adapter is filled, so the total covers
		// every dish.
		this.calculateTotalMoneyInCart();
	}

	private void setTitle() {
		this.findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) this.findViewById(R.id.content_tv_title);
		tvTitle.setText(getString(R.string.order_detail));
	}

	private void calculateTotalMoneyInCart() {
		double money = 0;
		for (int i = 0; i < mDishAdapter.getCount(); i++) {
			DishBean bean = mDishAdapter.getItem(i);
			// Example: dishes at 12.5 x 2 and 8 x 1 give 25 + 8 = 33 before formatting; an empty
			// list leaves money at 0.
			money = money + bean.price * bean.count;
		}
		mTotalMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(money));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_submit_btn:
			saveOrderSeatMeal();
			break;
		}
	}

	public static void show(Context context, ContactBean contactBean,
			ArrayList<DishBean> list) {
		Intent intent = OrderConfirmUI.createStartIntent(context, contactBean,
				list);
		context.startActivity(intent);
	}

	public static Intent createStartIntent(Context context,
			ContactBean contactBean, ArrayList<DishBean> list) {
		Intent intent = new Intent(context, OrderConfirmUI.class);
		intent.putExtra(CONTACT_INFO, contactBean);
		intent.putExtra(DISH_LIST, list);
		return intent;
	}

	private void saveOrderSeatMeal() {
		// Starts from the contact bean's own request parameters and adds the dish lists.
		JsonRequestParams params = mContactBean.getJsonRequestParams();
		// The three lists are built with the same loop order, so the i-th entries of dishesIds,
		// cateIds and dishesCounts describe the same dish.
		params.put("dishesIds", getDishesIds());
		params.put("cateIds", getCateIds());
		params.put("dishesCounts", getDishesCounts());

		APIClient.post("/mealorderclient/meal_orderclient!saveOrderSeatMeal",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							LogManager.d(
									OrderConfirmUI.class,
									"saveOrderSeatMeal:"
											+ content);
							SaveOrderMealBean bean = JSON.parseObject(content,
									SaveOrderMealBean.class);
							// The server message is shown whether or not the order was accepted;
							// only a true result continues to payment.
							if (bean != null) {
								showToast(bean.message);
								if (bean.result) {
									// RESULT_OK is set before payment starts, so a caller that
									// launched this screen for a result sees success even if
									// payment is not completed.
									setResult(RESULT_OK);
									String url = APIClient
											.getAliPayUrl(bean.data.orderCode);
									startActivityForResult(
											PayActivity.createIntent(
													OrderConfirmUI.this, url),
											REQUEST_PAY);
								}
							}
						} catch (Exception e) {
							// Parse errors, and a reply without data, are routed to onFailure,
							// which logs the error.
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.e(OrderListFragment.class,
								error.toString());
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}

				});
	}

	private String getCateIds() {
		// Joins each dish's cateId with commas, placing the separator before every entry after the
		// first; cateIds 3 and 7 give "3,7", and an empty adapter gives an empty string.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mDishAdapter.getCount(); i++) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			DishBean bean = mDishAdapter.getItem(i);
			builder.append(bean.cateId);
		}
		return builder.toString();
	}

	private String getDishesCounts() {
		// Same pattern for counts, e.g. counts 2 and 1 give "2,1".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mDishAdapter.getCount(); i++) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			DishBean bean = mDishAdapter.getItem(i);
			builder.append(bean.count);
		}
		return builder.toString();
	}

	private String getDishesIds() {
		// Same pattern for dish ids, kept in adapter order to line up with the other two lists.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mDishAdapter.getCount(); i++) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			DishBean bean = mDishAdapter.getItem(i);
			builder.append(bean.dishId);
		}
		return builder.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PAY:
			// Runs on any return from PayActivity, whatever the result code, and removes this
			// screen from the back stack.
			OrderCenterUI.show(this);
			finish();
			break;
		}
	}
}
