/*
 * Formats parts of the current date, read in the fixed GMT+8 zone, as plain strings. Each getter
 * builds its own Calendar, and getDateWithoutYear joins the month and day getters into a
 * Chinese-style label.
 */
package com.melretor.mframework.util;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * 获取月份
	 */
	public static String getMonth() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// Calendar.MONTH counts from 0, so January reads as 0 and is returned as "1".
		return cal.get(Calendar.MONTH) + 1 + "";
	}

	/**
	 * 获取当前日期
	 */
	public static String getDay() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		return cal.get(Calendar.DAY_OF_MONTH) + "";
	}

	/**
	 * 获取当前星期
	 */
	public static String getWeek() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		String week = "";
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so the default branch only covers values
		// outside that set.
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				week = "星期日";
				break;
			case Calendar.MONDAY:
				week = "星期一";
				break;
			case Calendar.TUESDAY:
				week = "星期二";
				break;
			case Calendar.WEDNESDAY:
				week = "星期三";
				break;
			case Calendar.THURSDAY:
				week = "星期四";
				break;
			case Calendar.FRIDAY:
				week = "星期五";
				break;
			case Calendar.SATURDAY:
				week = "星期六";
				break;
			default:
				week = "未知错误";
				break;
		}
		return week;
	}

	/**
	 * 获取当前日期
	 */
	public static String getDateWithoutYear() {
		StringBuilder dateStr = new StringBuilder();
		// For the 3rd of May this yields 5月3日, with no zero padding on either number.
		dateStr.append(getMonth()).append("月").append(getDay()).append("日");
		return dateStr.toString();
	}

}
