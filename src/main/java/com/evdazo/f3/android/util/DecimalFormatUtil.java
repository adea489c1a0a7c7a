package com.evdazo.f3.android.util;

import java.text.DecimalFormat;

/**
 * 数字格式
 */
public class DecimalFormatUtil {

	/**
	 * 保留两位小数，如 12.50
	 */
	public static String formatWith2(double value) {
		return new DecimalFormat("0.00").format(value);
	}
}
