package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月选择：年（近十年）与月（1-12）两个滚轮，默认当前年月
 */
public class MonthPicker extends LinearLayout {
	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;

	public MonthPicker(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		mYearPicker = addPicker(year - 10, year, year);
		mMonthPicker = addPicker(1, 12, now.get(Calendar.MONTH) + 1);
	}

	private NumberPicker addPicker(int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		addView(picker);
		return picker;
	}

	public int getSelectedYear() {
		return mYearPicker.getValue();
	}

	public int getSelectedMonth() {
		return mMonthPicker.getValue();
	}
}
