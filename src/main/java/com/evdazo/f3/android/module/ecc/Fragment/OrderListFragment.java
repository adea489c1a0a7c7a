package com.evdazo.f3.android.module.ecc.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.AddEvaluationUI;
import com.evdazo.f3.android.module.ecc.OrderDetailUI;
import com.evdazo.f3.android.module.ecc.bean.OrderInfoBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单的一页：type 1 未使用，2 已使用。点一行看详情，已使用未评价的可以评价，上拉加载下一页。
 */
public class OrderListFragment extends Fragment implements PullToRefreshBaseNew.OnRefreshListener2, View.OnClickListener {
	private static final String TYPE = "type";
	private static final int REQUEST_ORDER_DETAIL = 101;
	private static final int REQUEST_EVALUATE = 102;
	private PullToRefreshListView mPullToRefreshListView;
	private List<OrderInfoBean.Order> mOrders = new ArrayList<OrderInfoBean.Order>();
	private OrderAdapter mAdapter;
	private int mCurPage = 0;
	private int mTotalPage = 1;

	public static OrderListFragment newInstance(int type) {
		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putInt(TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.module_ecc_plr_list_fragment, container, false);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ecc_pullToRefreshListView);
		mPullToRefreshListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mAdapter = new OrderAdapter();
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof OrderInfoBean.Order) {
					startActivityForResult(OrderDetailUI.createIntent(getActivity(), ((OrderInfoBean.Order) item).id),
							REQUEST_ORDER_DETAIL);
				}
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getData(1);
	}

	private void getData(final int page) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("userId", new PreferencesManager(getActivity()).getUserNewId());
		params.put("type", String.valueOf(getArguments().getInt(TYPE)));
		params.put("curPage", String.valueOf(page));
		params.put("pageSize", "10");
		APIClient.post("/mealorderclient/meal_orderclient!listOrder", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d(OrderListFragment.class, "listOrder:" + content);
					OrderInfoBean bean = JSON.parseObject(content, OrderInfoBean.class);
					if (bean.result && bean.data != null) {
						if (bean.data.curPage <= 1) {
							mOrders.clear();
						}
						if (bean.data.dataList != null) {
							mOrders.addAll(bean.data.dataList);
						}
						mCurPage = bean.data.curPage;
						mTotalPage = bean.data.totalPage;
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					onFailure(e, "Exception on dealing result data.");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.e(OrderListFragment.class, error.toString());
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.module_ecc_network_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goto_evaluate_btn) {
			OrderInfoBean.Order order = (OrderInfoBean.Order) v.getTag();
			startActivityForResult(AddEvaluationUI.createIntent(getActivity(), order.shopId, order.id), REQUEST_EVALUATE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情里取消或支付后返回 RESULT_OK；评价界面不返回结果，回来后都重新取第一页
		if (requestCode == REQUEST_EVALUATE || resultCode == Activity.RESULT_OK) {
			getData(1);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mCurPage < mTotalPage) {
			getData(mCurPage + 1);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	private class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mOrders.size();
		}

		@Override
		public OrderInfoBean.Order getItem(int position) {
			return mOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.module_ecc_order_item_view, parent, false);
			}
			OrderInfoBean.Order order = getItem(position);
			((TextView) convertView.findViewById(R.id.shop_name_tv)).setText(order.shopName);
			((TextView) convertView.findViewById(R.id.order_state_tv)).setText(order.orderStatusName);
			((TextView) convertView.findViewById(R.id.reservea_type_tv)).setText(order.bespeakTypeName);
			((TextView) convertView.findViewById(R.id.reservea_time_tv)).setText(order.bespeakTime);
			((TextView) convertView.findViewById(R.id.order_money_tv)).setText("¥" + order.orderPrice);
			View evaluateBtn = convertView.findViewById(R.id.goto_evaluate_btn);
			evaluateBtn.setVisibility(order.isUsed() && order.isevaluate == 0 ? View.VISIBLE : View.GONE);
			evaluateBtn.setTag(order);
			evaluateBtn.setOnClickListener(OrderListFragment.this);
			convertView.findViewById(R.id.evaluation_state_tv).setVisibility(
					order.isUsed() && order.isevaluate == 1 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
