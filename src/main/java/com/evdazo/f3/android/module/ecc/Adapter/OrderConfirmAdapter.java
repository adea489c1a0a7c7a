package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单中的菜品
 */
public class OrderConfirmAdapter extends BaseAdapter {
	private Context mContext;
	private List<DishBean> mList = new ArrayList<DishBean>();

	public OrderConfirmAdapter(Context context) {
		mContext = context;
	}

	public void addAll(ArrayList<DishBean> list) {
		mList.addAll(list);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecc_order_dish_item, parent, false);
		}
		DishBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.food_name_tv)).setText(bean.name);
		((TextView) convertView.findViewById(R.id.food_count_tv)).setText("x" + bean.count);
		((TextView) convertView.findViewById(R.id.food_price_tv)).setText("¥" + DecimalFormatUtil.formatWith2(bean.price));
		return convertView;
	}
}
