package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;

/**
 * 属性选择格子：选中的一格用选中背景；列数决定格宽
 */
public class PropertySelectAdapter extends BaseAdapter {
	private Context mContext;
	private int screenWidth;
	private int colume = 4;
	private int selected = -1;
	private ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();

	public PropertySelectAdapter(Context context, int screenWidth) {
		mContext = context;
		this.screenWidth = screenWidth;
	}

	public void setList(ArrayList<PropertyBean> list) {
		this.list = list;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setColume(int colume) {
		this.colume = colume;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PropertyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecb_select_item, null);
		}
		convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / colume,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(getItem(position).getPropertyname());
		convertView.findViewById(R.id.container).setBackgroundResource(position == selected
				? R.drawable.module_ecb_shopselect_bg_select : R.drawable.module_ecb_shopselect_bg_unselect);
		return convertView;
	}
}
