package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;

/**
 * 分类页展开后的子分类格子：每格为 container（背景）中的文字 tv
 */
public class GvSelectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> list = new ArrayList<String>();

	public GvSelectAdapter(Context context, int screenWidth) {
		mContext = context;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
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
		((TextView) convertView.findViewById(R.id.tv)).setText(getItem(position));
		return convertView;
	}
}
