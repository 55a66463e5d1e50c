/*
 * Checks whether a string parses under a SimpleDateFormat pattern in strict mode, so a field out
 * of range, such as day 30 in February, fails instead of rolling over.
 */
package com.dorroro.xyx.wheel.calendar;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否是指定格式的合法日期
 */
public class JudgeDate {

    /**
     * @param strDate     日期字符串，如 "2017-03-05 08:07"
     * @param rDateFormat 格式，如 "yyyy-MM-dd HH:mm"
     * @return 能按该格式严格解析（不接受如 2月30日 这样的日期）时为 true
     */
    public static boolean isDate(String strDate, String rDateFormat) {
        // Null or empty input fails before any pattern is built.
        if (TextUtils.isEmpty(strDate)) {
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
        formatter.setLenient(false);
        try {
            // Only parsing can throw ParseException here; the formatted result is discarded.
            formatter.format(formatter.parse(strDate));
        } catch (ParseException e) {
            return false;
        }
        return true;
    }
}
