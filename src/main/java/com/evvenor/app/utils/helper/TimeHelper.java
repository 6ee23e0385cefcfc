package com.evvenor.app.utils.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具：显示格式与筛选用的时间范围(毫秒)，一周从周一开始
 */
public class TimeHelper {

	private static final String FORMAT_YYMMDD = "yyyy-MM-dd";

	/**
	 * 显示为yyyy-MM-dd
	 */
	public static String getTimeYYMMDD(long time) {
		return new SimpleDateFormat(FORMAT_YYMMDD).format(new Date(time));
	}

	/**
	 * yyyy-MM-dd转为毫秒，格式不对时返回0
	 */
	public static long convertDateStrToTime(String date) {
		try {
			return new SimpleDateFormat(FORMAT_YYMMDD).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 今天的开始时间 00:00:00
	 */
	public static long getCurrentStartTime() {
		return startOfDay(Calendar.getInstance()).getTimeInMillis();
	}

	/**
	 * 今天的结束时间 23:59:59.999
	 */
	public static long getCurrentEndTime() {
		return getNextDateTime(0);
	}

	/**
	 * days天后那一天的结束时间
	 */
	public static long getNextDateTime(int days) {
		Calendar calendar = startOfDay(Calendar.getInstance());
		calendar.add(Calendar.DATE, days + 1);
		return calendar.getTimeInMillis() - 1;
	}

	/**
	 * 本周一的开始时间
	 */
	public static long getFirstDayOfWeek() {
		return mondayOfWeek(0).getTimeInMillis();
	}

	/**
	 * 本周日的结束时间
	 */
	public static long getEndDayOfWeek() {
		return getDayOfWeekSunDay(0);
	}

	/**
	 * 本周(weeks=0)或weeks周后周六的开始时间
	 */
	public static long getDayOfWeekSaturDay(int weeks) {
		Calendar calendar = mondayOfWeek(weeks);
		calendar.add(Calendar.DATE, 5);
		return calendar.getTimeInMillis();
	}

	/**
	 * 本周(weeks=0)或weeks周后周日的结束时间
	 */
	public static long getDayOfWeekSunDay(int weeks) {
		Calendar calendar = mondayOfWeek(weeks);
		calendar.add(Calendar.DATE, 7);
		return calendar.getTimeInMillis() - 1;
	}

	private static Calendar startOfDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private static Calendar mondayOfWeek(int weeks) {
		Calendar calendar = startOfDay(Calendar.getInstance());
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int fromMonday = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
		calendar.add(Calendar.DATE, -fromMonday + weeks * 7);
		return calendar;
	}
}
