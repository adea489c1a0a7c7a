/*
 * Shows the list of receiving addresses and opens the add-address screen either blank or with a
 * chosen address. onCreate fills a shared list of EcbReceiveGoodsAddressBean synchronously, then
 * hands that same list to an inner BaseAdapter. The adapter inflates one row per bean and caches
 * each row's child views in a ViewHolder. The add button and each row both start EcbAddAddress,
 * but only a row click attaches its bean under ADDRESS_KEY.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

public class EcbAddressManager extends UI implements View.OnClickListener {
	public final static String ADDRESS_KEY = "address_key";
	private ListView addressList;
	/**
	 * Owned by the activity but passed by reference to MyListAdapter, so the adapter reads
	 * whatever this list holds.
	 */
	private List<EcbReceiveGoodsAddressBean> addresAddressBeans = new ArrayList<EcbReceiveGoodsAddressBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_addressmanager);
		tbSetBarTitleText(getString(R.string.module_ecb_addressManager));
		findViewById(R.id.addNewAddress).setOnClickListener(this);
		super.onCreate(savedInstanceState);
		addressList = (ListView) findViewById(R.id.addAddressList);
		// The list is filled before setAdapter, so the first layout already shows all six entries
		// without a notifyDataSetChanged call.
		requestForDate();
		addressList.setAdapter(new MyListAdapter(addresAddressBeans, getApplicationContext()));
	}

	private void requestForDate() {
		dumyDate();
	}

	/**
	 * Adds five beans built from the loop index, none marked default (for i = 2: "li2", "11112",
	 * "22222", "3332"), then one entry flagged default, six in all.
	 */
	private void dumyDate() {
		for (int i = 0; i < 5; i++) {
			EcbReceiveGoodsAddressBean bean = new EcbReceiveGoodsAddressBean("li" + i, "1111" + i, "2222" + i, "333"
					+ i, false);
			addresAddressBeans.add(bean);
		}
		addresAddressBeans.add(new EcbReceiveGoodsAddressBean("00", "123456789", "示例省示例市示例路1号示例园区",
				"100081", true));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addNewAddress:
			// 新加地址
			startActivity(new Intent(getApplicationContext(), EcbAddAddress.class));
			break;
		default:
			break;
		}
	}

	class MyListAdapter extends BaseAdapter {
		private List<EcbReceiveGoodsAddressBean> list;
		private Context context;

		@Override
		public int getCount() {
			return list.size();
		}

		public MyListAdapter(List<EcbReceiveGoodsAddressBean> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public EcbReceiveGoodsAddressBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means there is no recycled row, so the row is inflated and its
			// children are stored in the tag; later reuse then skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.module_ecb_manageraddress_adapter, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.receiverName);
				viewHolder.telNum = (TextView) convertView.findViewById(R.id.receiverNum);
				viewHolder.address = (TextView) convertView.findViewById(R.id.receiveAddress);
				viewHolder.defaultAddress = (ImageView) convertView.findViewById(R.id.isDefault);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final EcbReceiveGoodsAddressBean bean = getItem(position);
			// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
			// the address is the default.
			if (bean.isDefault()) {
				viewHolder.defaultAddress.setVisibility(View.VISIBLE);
			} else {
				viewHolder.defaultAddress.setVisibility(View.INVISIBLE);
			}
			viewHolder.name.setText(bean.getName());
			viewHolder.telNum.setText(bean.getTelNum());
			viewHolder.address.setText(bean.getAddress());
			// Set on every bind because a recycled row would otherwise still open the bean it
			// showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(EcbAddressManager.this, EcbAddAddress.class);
					i.putExtra(ADDRESS_KEY, bean);
					startActivity(i);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		TextView name;
		TextView telNum;
		TextView address;
		ImageView defaultAddress;
	}

}
