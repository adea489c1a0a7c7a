package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.OrderDetailDishBean;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中的菜品
 */
public class OrderDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderDetailDishBean.Dish> mList = new ArrayList<OrderDetailDishBean.Dish>();

	public OrderDetailAdapter(Context context) {
		mContext = context;
	}

	public void addAll(List<OrderDetailDishBean.Dish> list) {
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OrderDetailDishBean.Dish getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecc_order_dish_item, parent, false);
		}
		OrderDetailDishBean.Dish dish = getItem(position);
		((TextView) convertView.findViewById(R.id.food_name_tv)).setText(dish.dishesName);
		((TextView) convertView.findViewById(R.id.food_count_tv)).setText("x" + dish.dishesCount);
		((TextView) convertView.findViewById(R.id.food_price_tv)).setText("¥" + dish.dishesPrice);
		return convertView;
	}
}
