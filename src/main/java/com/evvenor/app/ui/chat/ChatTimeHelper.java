/*
 * Formats chat timestamps. Times within the last day appear as relative PrettyTime phrases and
 * older ones as month-day hour:minute. A three-minute rule decides whether two messages need a
 * time separator.
 */
package com.evvenor.app.ui.chat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * 时间转化Helper
 */
public class ChatTimeHelper {

	public static PrettyTime prettyTime = new PrettyTime();

	/**
	 * 当前时间
	 */
	public static String getCurrDate() {
		Date date = new Date(System.currentTimeMillis());
		return getDate(date);
	}

	public static String getDate(Date date) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads; it uses the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(date);
	}

	public static String millisecs2DateString(long millis) {
		// Example: a time 2 hours ago gives a relative phrase, and one 30 hours ago gives "MM-dd
		// HH:mm". A future time yields a negative difference and so also goes to PrettyTime.
		if (System.currentTimeMillis() - millis < 1000 * 60 * 60 * 24) {//一天内
			return prettyTime.format(new Date(millis));
		} else {
			return getDate(new Date(millis));
		}
	}

	/**
	 * 判断两个时间是否相隔三分钟
	 */
	public static boolean haveTimeGap(long t0, long t1) {
		// The gap must strictly exceed 180000 ms: exactly three minutes returns false, and so does
		// t1 earlier than t0.
		return t1 - t0 > 3 * 60 * 1000;
	}

    public static String getTimeHH(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }


    public static String getDateTimeHH(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return format.format(new Date(time));
    }
}
