/*
 * Formats, shifts and compares date strings with SimpleDateFormat, creating a new formatter on
 * each call. The Add methods all go through add, which parses the string, moves one Calendar field
 * and formats the result again.
 */
package org.bratano.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具类，日期字符串默认格式为 yyyy-MM-dd
 */
public class DateUtils {

	/**
	 * 日期转为 yyyy-MM-dd
	 */
	public static String getTime(Date date) {
		// Uses the device's default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 按指定格式输出日期
	 */
	public static String getTimeByFormat(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/**
	 * 日期加减天数，输入输出都用 pattern；无法解析时原样返回
	 */
	public static String AddDate(String date, String pattern, int day) {
		return add(date, pattern, pattern, Calendar.DAY_OF_MONTH, day);
	}

	/**
	 * 日期加减月数
	 */
	public static String AddMonth(String date, String pattern, int month) {
		return add(date, pattern, pattern, Calendar.MONTH, month);
	}

	/**
	 * 日期加减年数
	 */
	public static String AddYear(String date, String pattern, int year) {
		return add(date, pattern, pattern, Calendar.YEAR, year);
	}

	/**
	 * yyyy-MM-dd 的日期加减年数，按 pattern 输出（加0年即只转换格式）
	 */
	public static String AddYearDate(String date, String pattern, int year) {
		return add(date, "yyyy-MM-dd", pattern, Calendar.YEAR, year);
	}

	/**
	 * 两个 yyyy-MM-dd 日期相差的天数（结束日期减开始日期），如 2018-10-01 到 2018-10-04 为 3
	 */
	public static String getTwoDay(String startDay, String endDay) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 按UTC解析，夏令时不影响天数
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date start = format.parse(startDay);
			Date end = format.parse(endDay);
			// Each UTC day is exactly 86,400,000 ms, so the division is exact; swapping the
			// documented example's dates gives -3.
			return String.valueOf((end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable input yields an empty string, not a number.
			return "";
		}
	}

	/**
	 * 毫秒时间戳转为 yyyy-MM-dd
	 */
	public static String getStringTime(Long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// A null time throws NullPointerException when it is unboxed.
		return format.format(new Date(time));
	}

	/**
	 * Parsing is lenient by default, so day 30 of February rolls into March; adding one month to
	 * the 31st lands on the last day of a shorter next month.
	 */
	private static String add(String date, String inPattern, String outPattern, int field, int amount) {
		SimpleDateFormat in = new SimpleDateFormat(inPattern);
		SimpleDateFormat out = new SimpleDateFormat(outPattern);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(in.parse(date));
			calendar.add(field, amount);
			return out.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// Returns the input unchanged when it does not match inPattern.
			return date;
		}
	}
}
