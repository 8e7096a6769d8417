/*
 * Formats millisecond timestamps with fixed patterns, renders relative "friendly" times, and
 * parses yyyy-MM-dd strings. expire relies on genDayMaxMillis, which relies on nextDay, to get the
 * start of the day after the given one. The formatters are static fields shared by every caller.
 */
package com.jalsaren.community.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	// 短的日期时间格式
	final static SimpleDateFormat dateFormater = new SimpleDateFormat(
			"MM月dd日 HH:mm");
	// 短的日期格式
	final static SimpleDateFormat dateFormater1 = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * 以短的日期时间格式显示时间
	 * 
	 * @param pDate
	 * @return
	 */
	public static String dateFormat(long pDate) {
		return dateFormater.format(new Date(pDate));
	}

	/**
	 * 以短的日期格式显示时间
	 * 
	 * @param pDate
	 * @return
	 */
	public static String dateFormat1(long pDate) {
		return dateFormater1.format(new Date(pDate));
	}

	// 短的时间格式
	final static SimpleDateFormat dateFormater2 = new SimpleDateFormat("HH:mm");

	/**
	 * 显示从现在起经过给定秒数后的时间
	 * 
	 * @param pDate
	 *            秒数
	 * @return
	 */
	public static String dateFormat2(long pDate) {
		// pDate is in seconds and is multiplied by 1000 before being added to now, so 90 gives the
		// clock time one and a half minutes from now.
		return dateFormater2.format(new Date(System.currentTimeMillis() + 1000
				* pDate));
	}

	/**
	 * 判断给定日期是否已经过去
	 * 
	 * @param day
	 * @return boolean
	 */
	public static boolean expire(String day) {
		boolean b = false;
		// A parse failure is swallowed, so an unparseable string is reported as not expired.
		try {
			// Because the limit is the next day's midnight, a day counts as expired only once that
			// whole day is over.
			long todayMax = genDayMaxMillis(day);
			if (todayMax < System.currentTimeMillis())
				b = true;
		} catch (Exception e) {
		}
		return b;
	}

	// 完整的日期时间格式
	final static SimpleDateFormat formater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String format(long m) {
		return formater.format(new Date(m));
	}

	/**
	 * 以友好的方式显示时间
	 * 
	 * @param time
	 *            毫秒
	 * @return
	 */
	public static String friendDate(long time) {
		// differ is the elapsed time in ms, and it is negative for times in the future.
		long differ = System.currentTimeMillis() - time;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// midnights is the time in ms since today's local midnight, used to tell today from
		// yesterday.
		long midnights = System.currentTimeMillis() - calendar.getTimeInMillis();
		// Anything from before yesterday's midnight shows as a plain date.
		if (differ > midnights + 86400000L) {
			return DateFormat.format("yyyy-MM-dd", time)
					.toString();
		} else if (differ > midnights && differ >= 86400000L) {
			return "昨天";
		} else if (differ <= 0) {
			return "刚刚";
		} else if (differ < 60000L) {
			return differ / 1000 + "秒前";
		} else if (differ < 3600000L) {
			return differ / 60000L + "分钟前";
		} else if (differ <= midnights) {
			return differ / 3600000L + "小时前";
		} else {
			return differ / 3600000L + "小时前";
		}
	}

	/**
	 * 生成时间戳
	 * 
	 * @param day
	 *            格式为 yyyy-MM-dd
	 * @return
	 * @throws ParseException
	 */
	public static long genTimeMillis(String day) throws ParseException {
		// The string is parsed as local midnight in the default time zone, and a ParseException is
		// thrown for text that doesn't match the pattern.
		return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
	}

	public static long genDayMaxMillis(String day) throws ParseException {
		// 返回给定日期次日零点的毫秒数
		return nextDay(new SimpleDateFormat("yyyy-MM-dd").parse(day)).getTime();

	}

	/**
	 * 返回当前日期的下一个日期
	 */
	public static Date nextDay(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Adding to DAY_OF_MONTH rolls over month and year ends.
		calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

}
