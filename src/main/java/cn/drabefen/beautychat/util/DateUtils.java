package cn.drabefen.beautychat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss" once the 'T' is replaced by a space) and
 * as the lists show them.
 */
public class DateUtils {
    /** The server's date-time form, read by str2Date and str2Calendar. */
    private static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    /** Year to minute with dots: 2017.05.01 12:30 */
    public static final String FORMAT_YMDHM_1 = "yyyy.MM.dd HH:mm";
    /** Chinese date with the time in digits: 2017年05月01日 12:30 */
    public static final String FORMAT_YMDHM_CN_EN = "yyyy年MM月dd日 HH:mm";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Parses a "yyyy-MM-dd HH:mm:ss" string (anything after the seconds is ignored); null if it does not parse. */
    public static Date str2Date(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT_YMDHMS, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /** As str2Date, as a Calendar; null if it does not parse. */
    public static Calendar str2Calendar(String str) {
        Date date = str2Date(str);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** Formats the date with the given pattern; "" for null. */
    public static String date2Str(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String date2Str(Calendar calendar, String format) {
        if (calendar == null) {
            return "";
        }
        return date2Str(calendar.getTime(), format);
    }

    /**
     * How long ago the "yyyy-MM-dd HH:mm:ss" time was: 刚刚 under a minute, then N分钟前, N小时前,
     * N天前 (under 30 days), N个月前 (under 12 of 30 days), N年前. A time that does not parse is
     * given back as it came.
     */
    public static String countTimeBetween(String time) {
        Date date = str2Date(time);
        if (date == null) {
            return time;
        }
        long span = System.currentTimeMillis() - date.getTime();
        if (span < MINUTE) {
            return "刚刚";
        } else if (span < HOUR) {
            return span / MINUTE + "分钟前";
        } else if (span < DAY) {
            return span / HOUR + "小时前";
        } else if (span < 30 * DAY) {
            return span / DAY + "天前";
        } else if (span < 360 * DAY) {
            return span / (30 * DAY) + "个月前";
        } else {
            return span / (360 * DAY) + "年前";
        }
    }
}
