/*
 * Shows one order, identified by the id in the start intent, as a header of order fields plus a
 * paged dish list under pull-to-refresh. onCreate fires two independent requests: getOrder for the
 * header and getDishList(1) for the first dish page. Pulling up fetches the page after mCurPage
 * and appends it. setOrderInfo uses the order's type, use and payment state to decide whether a
 * cancel or pay button appears. Paying first asks the server whether payment is allowed, then
 * opens PayActivity. A RESULT_OK return reloads the order and passes RESULT_OK on to this screen's
 * caller, as a successful cancel also does.
 */
package com.evdazo.f3.android.module.ecc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.Adapter.OrderDetailAdapter;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.OrderDetailBean;
import com.evdazo.f3.android.module.ecc.bean.OrderDetailDishBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

/**
 * 
 * @Describe:订单详情
 * 
 */
public class OrderDetailUI extends UI implements
		PullToRefreshBaseNew.OnRefreshListener2 {
	
	/*******************************************************************
	 * variable
	 *******************************************************************/
	private static final String ORDER_ID = "order_id";
	/**
	 * Supplies the user id sent with every request.
	 */
	private PreferencesManager mPreferencesManager;
	private TextView mOrderCodeTv;
	/**
	 * Container for the cancel and pay buttons; hidden whenever neither is offered.
	 */
	private RelativeLayout mBtnsRl;
	private TextView mOrderTimeTv;
	private TextView mOrderStatueTv;
	private TextView mReserveTimeTv;
	private TextView mReserveTypeTv;
	private TextView mReservePeopleCountTv;
	private TextView mSitTypeTv;
	private LinearLayout mOrderFoodLl;
	private PullToRefreshListView mDishLv;
	private OrderDetailAdapter mAdapter;
	private Button mCancelOrderBtn;
	private Button mGotoPayBtn;
	private TextView mOrderMoneyTv;
	/**
	 * Null until getOrder succeeds; cancelOrder and isValidateGoPay read its id and orderCode.
	 */
	private OrderDetailBean.Order mOrderInfo;
	/**
	 * Last page number reported by the server, 0 until the first page arrives; pull-up requests
	 * mCurPage + 1.
	 */
	private int mCurPage = 0;
	/**
	 * Total page count from the server; once mCurPage reaches it, pull-up loading is switched off.
	 */
	private int mTotalPage = 1;
	private static final int REQUEST_PAY = 102;
	/*******************************************************************
	 * callback / listener
	 *******************************************************************/
	/** Lift.cycle with instance save **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_order_detail);
		mPreferencesManager = new PreferencesManager(this);
		this.initUIResource();
		setTitle();
		mOrderCodeTv = (TextView) findViewById(R.id.order_code_tv);
		mOrderStatueTv = (TextView) findViewById(R.id.order_state_tv);
		mOrderTimeTv = (TextView) findViewById(R.id.order_time_tv);
		mReserveTimeTv = (TextView) findViewById(R.id.reservea_time_tv);
		mReserveTypeTv = (TextView) findViewById(R.id.reservea_type_tv);
		mReservePeopleCountTv = (TextView) findViewById(R.id.reservea_people_count_tv);
		mSitTypeTv = (TextView) findViewById(R.id.reservea_sit_type_tv);
		mOrderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
		mDishLv = (PullToRefreshListView) this.findViewById(R.id.dish_lv);
		// Only pull-up is enabled at first, since the list loads forward page by page.
		mDishLv.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		mAdapter = new OrderDetailAdapter(this);
		mDishLv.getRefreshableView().setAdapter(mAdapter);
		mDishLv.setOnRefreshListener(this);
		mDishLv.getRefreshableView().setDividerHeight(0);

		mOrderFoodLl = (LinearLayout) findViewById(R.id.order_food_ll);
		mBtnsRl = (RelativeLayout) findViewById(R.id.btns_rl);
		mCancelOrderBtn = (Button) findViewById(R.id.cancel_order_btn);
		mGotoPayBtn = (Button) findViewById(R.id.goto_pay_btn);
		mGotoPayBtn.setOnClickListener(this);
		mCancelOrderBtn.setOnClickListener(this);
		// The two requests run independently, so the dish list may arrive before or after the
		// order header.
		this.getOrder();
		this.getDishList(1);
	}

	private void setTitle() {
		this.findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) this.findViewById(R.id.content_tv_title);
		tvTitle.setText(getString(R.string.order_detail));
	}

	private void setOrderInfo(OrderDetailBean.Order orderInfo) {
		mOrderCodeTv.setText(orderInfo.orderCode);
		mOrderStatueTv.setText(orderInfo.payStatusName);
		mOrderTimeTv.setText(orderInfo.createdOn);
		mReserveTimeTv.setText(orderInfo.bespeakTime);
		mReserveTypeTv.setText(orderInfo.bespeakTypeName);
		mReservePeopleCountTv.setText(orderInfo.bespeakPersonCount);
		mSitTypeTv.setText(orderInfo.tableTypeName);
		mOrderMoneyTv.setText("¥" + orderInfo.orderPrice);

		// Everything is hidden first, so a reload after payment starts with nothing shown and only
		// the branches below turn views back on.
		mBtnsRl.setVisibility(View.GONE);
		mCancelOrderBtn.setVisibility(View.GONE);
		mGotoPayBtn.setVisibility(View.GONE);

		// Only bespeakType 1 orders show the ordered-food section.
		if (orderInfo.bespeakType == 1) {
			mOrderFoodLl.setVisibility(View.VISIBLE);
		} else {
			mOrderFoodLl.setVisibility(View.GONE);
		}

		// A used order shows no buttons. An unused type 0 order offers cancel, an unused type 1
		// order offers pay until it is paid, and any other type shows nothing. Example: type 1,
		// unused and unpaid shows the button bar with only the pay button.
		if (!orderInfo.isUsed()) {
			if (orderInfo.bespeakType == 0) {
				mBtnsRl.setVisibility(View.VISIBLE);
				mCancelOrderBtn.setVisibility(View.VISIBLE);
			} else if (orderInfo.bespeakType == 1) {
				if (!orderInfo.isPayed()) {
					mBtnsRl.setVisibility(View.VISIBLE);
					mGotoPayBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_order_btn:
			cancelOrder();
			break;
		case R.id.goto_pay_btn:
			payOrder();
			break;
		}

	}

	private void payOrder() {
		// Payment goes through the server check in isValidateGoPay rather than opening PayActivity
		// directly.
		isValidateGoPay();
	}

	private void isValidateGoPay() {
		NetController.isValidateGotoPay(mOrderInfo.id,new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						BaseResponseBean bean = JSON.parseObject(content,
								BaseResponseBean.class);
						// messageCode 1 means the server allows payment; the URL is built from the
						// order code held in mOrderInfo.
						if (bean.messageCode == 1) {
							String url = APIClient
									.getAliPayUrl(mOrderInfo.orderCode);
							startActivityForResult(
									PayActivity.createIntent(
											OrderDetailUI.this, url),
									REQUEST_PAY);
						} else {
							showToast(bean.message);
						}
					} catch (Exception e) {
						LogManager.e(OrderDetailUI.class , e.toString());
						// A parse failure, including a null bean, is reported to the user as a
						// network error.
						showToast(getString(R.string.module_ecc_network_error));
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

	private void cancelOrder() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		// mOrderInfo must already be loaded here; it is null before getOrder succeeds.
		params.put("id", mOrderInfo.id);
		params.put("userId", mPreferencesManager.getUserNewId());
		APIClient.post("/mealorderclient/meal_orderclient!cancelOrder", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							LogManager.d(
									OrderDetailUI.class,
									"cancelOrder:" + content);
							BaseResponseBean bean = JSON.parseObject(content,
									BaseResponseBean.class);
							// The server message is shown either way; only a true result hides the
							// buttons and sets this screen's result to OK for the caller.
							showToast(bean.message);
							if (bean.result) {
								mBtnsRl.setVisibility(View.GONE);
								setResult(RESULT_OK);
							}
						} catch (Exception e) {
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.e(OrderDetailUI.class,
								error.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	private void getOrder() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		// This request and getDishList both use the ORDER_ID extra, sent as id here and as orderId
		// there.
		params.put("id", getIntent().getStringExtra(ORDER_ID));
		params.put("userId", mPreferencesManager.getUserNewId());
		APIClient.post("/mealorderclient/meal_orderclient!getOrder", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(String content) {
						try {
							LogManager.d(
									OrderDetailUI.class,
									"getOrder:" + content);
							OrderDetailBean bean = JSON.parseObject(content,
									OrderDetailBean.class);
							// Without data, setOrderInfo is not called and the views keep whatever
							// they showed before.
							if (bean.data != null) {
								if (bean.data != null) {
									mOrderInfo = bean.data;
									setOrderInfo(mOrderInfo);
								}
							}
						} catch (Exception e) {
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.e(OrderDetailUI.class,
								error.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}

				});
	}

	private void getDishList(int page) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("orderId", getIntent().getStringExtra(ORDER_ID));
		params.put("userId", mPreferencesManager.getUserNewId());
		// Page numbers start at 1, as onCreate requests page 1; each page asks for up to 100
		// dishes.
		params.put("curPage", String.valueOf(page));
		params.put("pageSize", String.valueOf(100));

		APIClient.post("/mealorderclient/meal_orderclient!listOrderDetail",
				params, new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(String content) {
						try {
							LogManager.d(OrderDetailUI.class, "getDishList:"
									+ content);
							OrderDetailDishBean bean = JSON.parseObject(
									content, OrderDetailDishBean.class);
							if (bean.result && bean.data != null) {
								if (bean.data != null
										&& bean.data.dataList != null) {
									// The server's page counters replace the local ones, so the
									// next pull-up asks for curPage + 1.
									mCurPage = bean.data.curPage;
									mTotalPage = bean.data.totalPage;
									// Example: with totalPage 2, page 1 keeps pull-up; page 2
									// switches to pull-down, whose handler only ends the refresh,
									// so no further pages are requested.
									if (mCurPage >= mTotalPage) {
										mDishLv.setMode(PullToRefreshBaseNew.Mode.PULL_DOWN_TO_REFRESH);
									}
									// Each page is appended to what the adapter already holds
									// rather than replacing it.
									mAdapter.addAll(bean.data.dataList);
									mAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.e(OrderDetailUI.class,
								error.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull indicator once the request is done, so the list can be
						// pulled again.
						mDishLv.onRefreshComplete();
					}

				});
	}

	public static void show(Context context, String orderId) {
		Intent intent = createIntent(context, orderId);
		context.startActivity(intent);
	}

	public static Intent createIntent(Context context, String orderId) {
		Intent intent = new Intent(context, OrderDetailUI.class);
		intent.putExtra(ORDER_ID, orderId);
		return intent;
	}

	@Override
	public void onPullDownToRefresh() {
		// Pull-down loads nothing; it only dismisses the refresh indicator.
		mDishLv.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh() {
		// Example: after page 2 has loaded, this requests page 3.
		getDishList(mCurPage + 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return without RESULT_OK, such as a cancelled payment, leaves the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PAY:
				mBtnsRl.setVisibility(View.GONE);
				// Reloading the order runs setOrderInfo again, which recomputes the buttons from
				// the new payment state.
				getOrder();
				// Passes success on, so this screen's caller also receives RESULT_OK.
				setResult(RESULT_OK);
				break;
			}
		}
	}
}
