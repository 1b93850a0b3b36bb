/*
 * Produces relative "time ago" labels from timestamp strings, short duration labels from seconds,
 * the current time and random UUID strings. The current time lives in static fields that init
 * refreshes. Each method that uses the current time calls init first, so the value is never stale.
 */
package cn.drabefen.beautychat.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class DateUtil {
    private static Calendar calendar;
    private static long nowTime;
    /**
     * Written by getTimeStr on each successful parse. It is kept between calls.
     */
    private static long spanTime;

    public static void init() {
        calendar = Calendar.getInstance();
        nowTime = calendar.getTimeInMillis();
    }

    public static String getGUID() {
        // A random (version 4) UUID in its 36-character hyphenated form.
        final String guid = UUID.randomUUID().toString();
        return guid;
    }

    //    获取当前时间
    public static long getNowTime() {
        init();
        return nowTime;
    }


    //    计算时间差，返回想要的时间
    @SuppressLint("SimpleDateFormat")
    public static String getTimeStr(String dateStr) {
        String timestr;
        init();
        // Swapping the T separator lets ISO-style strings fit the space-separated pattern. Parsing
        // uses the device's default time zone. Any text after the seconds, such as fractions, is
        // ignored.
        dateStr = dateStr.replace("T", " ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time;
        try {
            time = sdf.parse(dateStr);
            spanTime = nowTime - time.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input is returned as the label, with its T already replaced.
            return dateStr;
        }
        // Example: a span of 7,500,000 ms gives 7500 s, then 125 min, then 2 h, so the label is
        // "2小时前". Months are 30-day blocks and years are 12 of them (360 days). A future time
        // gives a negative span and lands on "刚刚".
        long sec = spanTime / 1000;
        if (sec >= 60) {
            long min = sec / 60;
            if (min >= 60) {
                long hour = min / 60;
                if (hour >= 24) {
                    long day = hour / 24;
                    if (day >= 30) {
                        long month = day / 30;
                        if (month >= 12) {
                            long year = month / 12;
                            timestr = year + "年前";
                        } else {
                            timestr = month + "个月前";
                        }
                    } else {
                        timestr = day + "天前";
                    }
                } else {
                    timestr = hour + "小时前";
                }
            } else {
                timestr = min + "分钟前";
            }
        } else {
            timestr = "刚刚";
        }

        return timestr;

    }

    //    秒转化了，结果为多少分钟多少小时
    public static String getRemainTimeStr(int second) {
        // The tests are strict and remainders are dropped. 60 gives "60秒", 3600 gives 60 minutes,
        // which is not above 60, so "60分钟", and 3700 gives 61 minutes, so "1小时".
        String remianTimestr;
        remianTimestr = second + "秒";
        if (second > 60) {
            int min = second / 60;
            if (min > 60) {
                int hour = min / 60;
                remianTimestr = hour + "小时";
            } else {
                remianTimestr = min + "分钟";
            }
        }
        return remianTimestr;
    }

}
