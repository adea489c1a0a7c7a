/*
 * Fetches the signed-in user's orders from the server and lists them. Each row shows the order
 * number, price, time, a coloured state label, product thumbnails and a count. onCreate builds the
 * views and the adapter, then fires an asynchronous request whose success handler appends parsed
 * OrderBean objects to the list the adapter shares and notifies it. Rows open the order detail for
 * a result, and RESULT_OK from it closes this list. Shipped or finished orders get a tracking
 * link, and orders with a phone number get a confirm-then-call button.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcbMyOrderList extends UI {
	public static final String ORDERID_KEY = "orderid_key";
	public static final String ORDERIDSTATE_KEY = "orderidstate_key";
	private ListView orderListView;
	private OrderListAdapter adapter;
	private PreferencesManager manager = null;
	private TextView tvNoContent;
	private List<OrderBean> orderBeans = new ArrayList<OrderBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_myorderlist);
		manager = new PreferencesManager(this);
		tbSetBarTitleText(getString(R.string.module_ecb_title_myorderlist));
		super.onCreate(savedInstanceState);

		// initUI must run first: it creates the adapter that the request callbacks notify and the
		// no-content view they reveal.
		initUI();
		requestForMyOrder();
		orderListView.setAdapter(adapter);
	}

	/**
	 * 获取我的订单
	 */
	private void requestForMyOrder() {
		JsonRequestParams params = new JsonRequestParams();
		// The request carries the user id from getUserId (called with "9999"), the fixed ecid, the
		// module type and the id from getUserNewId.
		params.put("msisdn", manager.getUserId("9999"));
		params.put("ecid", "602727");
		params.put("moduleType", HomeUI.ECB_MODULETYPE + "");
		params.put("userid", manager.getUserNewId());

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETORDERLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				tvNoContent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				LogManager.d("onSuccess----->" + response);
				// A null response leaves both the list and the no-content text untouched.
				if (response != null) {
					try {
						boolean result = response.getBoolean("result");
						if (result) {
							// Expects {"result":true,"info":[...]}; each array element becomes one
							// OrderBean, so an empty array yields zero rows and shows the
							// no-content text.
							JSONArray array = response.getJSONArray("info");
							for (int i = 0; i < array.length(); i++) {
								orderBeans.add(new OrderBean(array.getJSONObject(i)));
							}
							if (orderBeans.size() == 0) {// 无订单时候，显示无内容
								tvNoContent.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else {// false
							tvNoContent.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (orderBeans.size() == 0) {// 无订单时候，显示无内容
							tvNoContent.setVisibility(View.VISIBLE);
						}
					}
				}

			}

		});
	}

	/**
	 * 显示服务器获取的图片路径的图片
	 */
	private View getItemImageView(String url) {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		// Builds a 70dp square that centres a 60dp image, leaving each thumbnail a 5dp margin on
		// every side inside the row's strip.
		layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)));
		layout.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(this);

		// 默认背景-start
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.module_ecb_shop_default_img));
		imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 默认背景-end

		imageLoader.displayImage(url, imageView);
		layout.addView(imageView);
		return layout;
	}

	private void initUI() {
		orderListView = (ListView) findViewById(R.id.orderListView);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		adapter = new OrderListAdapter(getApplicationContext(), orderBeans);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1002 is handled, the code used when a row opens EcbOrderDetail; a RESULT_OK
		// from there closes this list as well.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1002:
				finish();
				break;

			default:
				break;
			}
		}
	}

	class OrderListAdapter extends BaseAdapter {
		private Context context;
		private List<OrderBean> orderBeans;

		public OrderListAdapter(Context context, List<OrderBean> orderBeans) {
			this.context = context;
			this.orderBeans = orderBeans;
		}

		@Override
		public int getCount() {
			return orderBeans.size();
		}

		@Override
		public OrderBean getItem(int position) {
			return orderBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.module_ecb_myorder_orderlistadapter, null);
				viewHolder.orderNum = (TextView) convertView.findViewById(R.id.orderNum);
				viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
				viewHolder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
				viewHolder.orderState = (TextView) convertView.findViewById(R.id.orderState);
				viewHolder.view = convertView.findViewById(R.id.caontactBus);
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.hsv_ll);
				viewHolder.orderCount = (TextView) convertView.findViewById(R.id.totalCount);
				viewHolder.line = (ImageView) convertView.findViewById(R.id.line);
				viewHolder.googsTrack = (Button) convertView.findViewById(R.id.googsTrack);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			List<String> iconList = getItem(position).getOrderIcons();

			// ——————————————————可以加载多个图片的控件————————————————
			viewHolder.ll.removeAllViews();
			viewHolder.ll.setFocusable(false);
			for (int i = 0; i < iconList.size(); i++) {
				viewHolder.ll.addView(getItemImageView(iconList.get(i)));
			}

			final OrderBean bean = getItem(position);
			viewHolder.orderNum.setText(bean.getOrderId());
			viewHolder.orderPrice.setText("￥ " + bean.getOrderPrice());
			viewHolder.orderTime.setText(bean.getOrderTime());
			setOrderStateAndTextColor(viewHolder.orderState, bean.getOrderState());// 状态和字体颜色
			// States 3 and 4 show the divider and the tracking button; all other states hide them
			// with GONE, so no empty space remains.
			if (bean.getOrderState() == 3 || bean.getOrderState() == 4) {// "3(已发货),4(已完结)"
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.googsTrack.setVisibility(View.VISIBLE);
			} else {
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.googsTrack.setVisibility(View.GONE);
			}
			viewHolder.googsTrack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tracking URL appends ecid, moduletype and this order's id as query
					// parameters to MODULE_ECB_TRACK, and Engine.viewUrl opens it with the given
					// title.
					LogManager.d("url-物流追踪-->"+Constants.getEcb.MODULE_ECB_TRACK + "ecid=602727&moduletype="
							+ HomeUI.ECB_MODULETYPE + "&orderid=" + bean.getOrderId());
					Engine.viewUrl(
							context,
							Constants.getEcb.MODULE_ECB_TRACK + "ecid=602727&moduletype="
									+ HomeUI.ECB_MODULETYPE + "&orderid=" + bean.getOrderId(), "查看物流");
				}
			});
			viewHolder.orderCount.setText("共 " + bean.getProductCount() + " 件");
			// Listeners are reattached on each bind so a recycled row acts on the bean it now
			// shows; request code 1002 ties back to onActivityResult.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(EcbMyOrderList.this, EcbOrderDetail.class);
					i.putExtra(ORDERID_KEY, bean.getOrderId());
					i.putExtra(ORDERIDSTATE_KEY, bean.getOrderState());
					startActivityForResult(i, 1002);
				}
			});

			// Hides the contact control when the phone is empty and also when it is the literal
			// string "null", so no dialog offers to call that text.
			if (!TextUtils.isEmpty(bean.getOrderPhone()) && !"null".equals(bean.getOrderPhone())) {
				viewHolder.view.setVisibility(View.VISIBLE);
				viewHolder.view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shows the number in a confirmation dialog, and only the positive button
						// starts the call intent from IntentUtils.getCall.
						new AlertDialog.Builder(EcbMyOrderList.this)
								.setTitle("提示")
								.setMessage(
										getResources().getText(R.string.module_ecb_call_tips) + bean.getOrderPhone())
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 拨打电话
										startActivity(IntentUtils.getCall(bean.getOrderPhone()));

									}
								}).show();
					}
				});
			} else {
				viewHolder.view.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * 设置订单状态和颜色
		 */
		private void setOrderStateAndTextColor(TextView textView, int orderState) {
			// Starts from red with empty text. States 0 and 1 keep red, 3 and 4 switch to green,
			// and any other value, such as 2, leaves the label blank in red.
			String text = "";
			String textColor = "#CC0000";
			switch (orderState) {
			case 0:// 待付款
				text = "待付款";
				break;
			case 1:// 待发货
				text = "待发货";
				break;
			case 3:// 已发货
				text = "已发货";
				textColor = "#07aa14";
				break;
			case 4:// 已完结
				text = "已完结";
				textColor = "#07aa14";
				break;
			default:
				break;
			}
			textView.setText(text);
			textView.setTextColor(Color.parseColor(textColor));
		}
	}

	/**
	 * Static, so it holds no reference to the activity; one instance is stored in each inflated
	 * row's tag.
	 */
	static class ViewHolder {
		ImageView line;
		LinearLayout ll;
		TextView orderNum;
		TextView orderPrice;
		TextView orderTime;
		TextView orderState;
		TextView orderCount;
		View view;
		Button googsTrack;
	}
}
