/*
 * Turns a timestamp into a short Chinese label relative to now, using GMT+8 for every date format.
 * Within 10 seconds it is 刚刚, under a minute it is the seconds elapsed, on the same yyMMdd day it
 * is 今天 HH:mm, and otherwise it is month, day and time. getSNSTimeSecond takes seconds and scales
 * them to milliseconds, while getSNSTimeMillisecond takes milliseconds directly. The absolute
 * difference is used, so future times get the same labels as past ones.
 */
package com.evdazo.f3.android.module.snsb;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SNSDateUtils {

	public static String getSNSTimeSecond(Long mTime) {
		// A null mTime fails on unboxing here.
		long inTime = mTime * 1000;
		long nowTime = System.currentTimeMillis();
		SimpleDateFormat datefmt = new SimpleDateFormat("yyMMdd");
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
		datefmt.setTimeZone(timeZone);
		String dateStr = "";
		Long blank = Math.abs(inTime - nowTime);
		if (blank < 10000) {
			// 10秒内
			dateStr = "刚刚";
		} else if (10000 < blank && blank < 60000) {
			// The gap is formatted as an instant, so pattern s reads its seconds field. Since the
			// gap is under 60000 ms and GMT+8 shifts only whole hours, 25000 ms gives 25秒前.
			datefmt = new SimpleDateFormat("s秒前");
			datefmt.setTimeZone(timeZone);
			dateStr = datefmt.format(blank);
		} else {
			// 超过1分钟，显示时间了
			String str1 = datefmt.format(inTime);
			String str2 = datefmt.format(nowTime);
			if (str1.equals(str2)) {
				datefmt = new SimpleDateFormat("今天 HH:mm");
				datefmt.setTimeZone(timeZone);
				dateStr = datefmt.format(inTime);
			} else {
				datefmt = new SimpleDateFormat("M月d日 HH:mm");
				datefmt.setTimeZone(timeZone);
				dateStr = datefmt.format(inTime);
			}
		}
		return dateStr;
	}

	public static String getSNSTimeMillisecond(Long mTime) {
		long inTime = mTime;
		long nowTime = System.currentTimeMillis();
		SimpleDateFormat datefmt = new SimpleDateFormat("yyMMdd");
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
		datefmt.setTimeZone(timeZone);
		String dateStr = "";
		Long blank = Math.abs(inTime - nowTime);
		if (blank < 10000) {
			// 10秒内
			dateStr = "刚刚";
		} else if (10000 < blank && blank < 60000) {
			datefmt = new SimpleDateFormat("s秒前");
			datefmt.setTimeZone(timeZone);
			dateStr = datefmt.format(blank);
		} else {
			// 超过1分钟，显示时间了
			String str1 = datefmt.format(mTime);
			String str2 = datefmt.format(nowTime);
			if (str1.equals(str2)) {
				datefmt = new SimpleDateFormat("今天 HH:mm");
				datefmt.setTimeZone(timeZone);
				dateStr = datefmt.format(mTime);
			} else {
				datefmt = new SimpleDateFormat("M月d日 HH:mm");
				datefmt.setTimeZone(timeZone);
				dateStr = datefmt.format(mTime);
			}
		}
		return dateStr;
	}
}
