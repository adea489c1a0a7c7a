package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 预约时间选择：日期（今天起 7 天）、小时、分钟三列。每列显示的值可以替换，
 * 选中的时间由显示的值算出。
 */
public class TimePicker extends LinearLayout {
	private static final int DAY_COUNT = 7;
	private final NumberPicker[] mPickers = new NumberPicker[3];
	private final List<Calendar> mDays = new ArrayList<Calendar>();
	private final List<String> mDayNames = new ArrayList<String>();

	public TimePicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < mPickers.length; i++) {
			mPickers[i] = new NumberPicker(context);
			mPickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			addView(mPickers[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
		}
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
		for (int i = 0; i < DAY_COUNT; i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, i);
			mDays.add(day);
			mDayNames.add(format.format(day.getTime()));
		}
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = String.format(Locale.US, "%02d", i);
		}
		setDisplayDays(mDayNames.toArray(new String[DAY_COUNT]));
		setDisplayHours(hours);
		setDisplayMinuts(new String[] { "00", "15", "30", "45" });
	}

	/**
	 * @param index 0 日期，1 小时，2 分钟
	 */
	public void setListener(int index, NumberPicker.OnValueChangeListener listener) {
		mPickers[index].setOnValueChangedListener(listener);
	}

	public void setDisplayDays(String[] days) {
		setDisplayValues(mPickers[0], days);
	}

	/**
	 * @param hours 为 null 时保持原来的值
	 */
	public void setDisplayHours(String[] hours) {
		setDisplayValues(mPickers[1], hours);
	}

	public void setDisplayMinuts(String[] minutes) {
		setDisplayValues(mPickers[2], minutes);
	}

	public String[] getDayDisplayValues() {
		return mPickers[0].getDisplayedValues();
	}

	public String[] getHourDisplayValues() {
		return mPickers[1].getDisplayedValues();
	}

	/**
	 * 选中的日期、小时和分钟（秒为 0）
	 */
	public Calendar getSelectedCalendar() {
		Calendar calendar = (Calendar) mDays.get(mDayNames.indexOf(selected(mPickers[0]))).clone();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(selected(mPickers[1])));
		calendar.set(Calendar.MINUTE, Integer.valueOf(selected(mPickers[2])));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * @return 如 2015-06-01 18:30
	 */
	public String getSelectedDateString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(getSelectedCalendar().getTime());
	}

	private static String selected(NumberPicker picker) {
		return picker.getDisplayedValues()[picker.getValue()];
	}

	private static void setDisplayValues(NumberPicker picker, String[] values) {
		if (values == null || Arrays.equals(values, picker.getDisplayedValues())) {
			return;
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
	}
}
