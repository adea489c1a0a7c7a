package com.evdazo.f3.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间
 */
public class DateTimeUtil {

	/**
	 * 按格式解析，不合格式时为 null
	 */
	public static Date stringToDate(String str, String format) {
		try {
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 与现在相比的时间：刚刚、N分钟前、今天 HH:mm、昨天 HH:mm、MM-dd HH:mm（今年）、yyyy-MM-dd HH:mm
	 */
	public static String getCompareDateStr(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff >= 0 && diff < 60 * 1000) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000) {
			return diff / (60 * 1000) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Date date = new Date(time);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return "今天 " + new SimpleDateFormat("HH:mm").format(date);
			}
			if (days == 1) {
				return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
			}
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
