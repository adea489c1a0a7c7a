/*
 * Shows a CityPicker from pop_address_picker as a cancelable dialog stretched to full width at the
 * bottom of the screen. Each constructor builds the view through init. When the picker reports a
 * selection, the dialog forwards the province, city and area ids plus the city text to the
 * listener set by setISelectedListener.
 */
package com.evdazo.f3.android.util.udview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.evdazo.f3.android.util.udview.addressPicker.CityPicker;
import com.evdazo.f3.ec602727.android.R;

public class AddressDialog extends Dialog {
	
	public static interface ISelectedListener {
		public void onSelected(String provinceId, String cityId, String areaId, String info);
	}

	private CityPicker mCityPicker;
	private ISelectedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
	}
	
	public void setISelectedListener(ISelectedListener listener) {
		mListener = listener;
	}
	
	public AddressDialog(Context context) {
		super(context);
		init(context);
	}
	public AddressDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	protected AddressDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	/**
	 * Runs inside every constructor, so the content view exists before onCreate runs, and the
	 * window size and gravity are applied only after setContentView.
	 */
	private void init(Context c) {
		View view = getLayoutInflater().inflate(R.layout.pop_address_picker, null); 
		
		mCityPicker = (CityPicker) view.findViewById(R.id.address_picker);
		mCityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
			@Override
			public void selected(boolean selected) {
				// The selected flag is ignored and mListener is used without a check, so
				// setISelectedListener has to be called before the user picks.
				mListener.onSelected(mCityPicker.getProvinceId(), mCityPicker.getCityId(), mCityPicker.getAreaId(), mCityPicker.getCity_string());
			}
		});
		
		setContentView(view);
		
		setCancelable(true);
		// full width, anchored to the bottom of the screen
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

}
