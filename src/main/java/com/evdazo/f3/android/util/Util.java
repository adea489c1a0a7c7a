package com.evdazo.f3.android.util;

/**
 * 校验
 */
public class Util {

	/**
	 * 是否手机号码（1 开头的 11 位数字）
	 */
	public static boolean isPhoneNumber(String number) {
		return number.matches("1\\d{10}");
	}
}
