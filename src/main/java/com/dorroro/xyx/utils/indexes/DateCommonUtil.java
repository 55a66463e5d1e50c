/*
 * Turns millisecond timestamps into fixed-pattern strings and parses "yyyy-MM-dd HH:mm" text back.
 * All results use the device's default time zone and locale. Each call creates its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.dorroro.xyx.utils.indexes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。long 参数都是毫秒时间戳。
 */
public class DateCommonUtil {

    private static String format(String pattern, long millis) {
        // Date takes the epoch milliseconds as they are; the pattern is applied in the default
        // time zone, so one timestamp prints differently in other zones.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 当前时间(毫秒)
     */
    public static long getCurrentSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间(秒)
     */
    public static long getCurrentSystemSecondTime() {
        // Integer division drops the fraction, e.g. 1500 ms gives 1 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 今天 0 点(毫秒)
     */
    public static long getDayBegainTime() {
        // Calendar starts at the current moment in the default zone; zeroing hour, minute, second
        // and millisecond leaves today's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return format("yyyy-MM-dd HH:mm:ss", getCurrentSystemTime());
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDateToSecond(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getStringDateToDay(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * HH:mm:ss
     */
    public static String getStringHourMinSecond(long time) {
        return format("HH:mm:ss", time);
    }

    /**
     * 8 位日期 yyyyMMdd
     */
    public static String getStringYMD(long time) {
        // Example: 5 March 2017 gives "20170305".
        return format("yyyyMMdd", time);
    }

    /**
     * 通知栏显示的当前时间 HH:mm
     */
    public static String getNoticeStringDate() {
        return format("HH:mm", getCurrentSystemTime());
    }

    /**
     * "yyyy-MM-dd HH:mm" 转毫秒，格式不对返回 0
     */
    public static long toMillisecond(String date) {
        try {
            // parse reads from the start and ignores trailing text, so "2017-03-05 09:07:30"
            // parses as 09:07; text that fails at the start throws ParseException.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 把日期时间选择器的时间(如 "2017-3-5 9:07")统一成 "yyyy-MM-dd HH:mm"，格式不对时原样返回
     */
    public static String resetDateFormat(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Parse then format pads the fields: the default lenient parser reads "2017-3-5 9:07"
            // and the format writes "2017-03-05 09:07". Leniency also rolls fields over, so
            // "2017-2-30 9:07" becomes "2017-03-02 09:07".
            return sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
