package com.evdazo.f3.android.util.udview.addressPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.evdazo.f3.android.util.LogManager;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省、市、区三列选择器，数据取自 assets/area.json（[{id, name, cities:[{id, name, areas:[{id, name}]}]}]）。
 * 每次选择都通知 OnSelectingListener。
 */
public class CityPicker extends LinearLayout {

	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	private OnSelectingListener mListener;
	private NumberPicker mProvince, mCity, mArea;
	private JSONArray mProvinces = new JSONArray();

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		try {
			InputStream in = context.getAssets().open("area.json");
			mProvinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		mProvince = addPicker();
		mCity = addPicker();
		mArea = addPicker();
		fill(mProvince, mProvinces);
		fill(mCity, cities());
		fill(mArea, areas());
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (picker == mProvince) {
					fill(mCity, cities());
				}
				if (picker != mArea) {
					fill(mArea, areas());
				}
				if (mListener != null) {
					mListener.selected(true);
				}
			}
		};
		mProvince.setOnValueChangedListener(listener);
		mCity.setOnValueChangedListener(listener);
		mArea.setOnValueChangedListener(listener);
	}

	private NumberPicker addPicker() {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void fill(NumberPicker picker, JSONArray items) {
		String[] names = new String[Math.max(items.length(), 1)];
		names[0] = "";
		for (int i = 0; i < items.length(); i++) {
			names[i] = items.optJSONObject(i).optString("name");
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
	}

	private JSONObject selected(JSONArray items, NumberPicker picker) {
		JSONObject item = items.optJSONObject(picker.getValue());
		return item == null ? new JSONObject() : item;
	}

	private JSONArray cities() {
		JSONArray cities = selected(mProvinces, mProvince).optJSONArray("cities");
		return cities == null ? new JSONArray() : cities;
	}

	private JSONArray areas() {
		JSONArray areas = selected(cities(), mCity).optJSONArray("areas");
		return areas == null ? new JSONArray() : areas;
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		mListener = listener;
	}

	public String getProvinceId() {
		return selected(mProvinces, mProvince).optString("id");
	}

	public String getCityId() {
		return selected(cities(), mCity).optString("id");
	}

	public String getAreaId() {
		return selected(areas(), mArea).optString("id");
	}

	public String getCity_string() {
		return selected(mProvinces, mProvince).optString("name") + selected(cities(), mCity).optString("name")
				+ selected(areas(), mArea).optString("name");
	}
}
