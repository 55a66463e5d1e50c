/*
 * Static date helpers. One compares two dates by calendar year and day-of-year in the default time
 * zone. The other returns the start or end of yesterday as epoch milliseconds.
 */
package com.dorroro.xyx.global.function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//全局时间操作
public class GDate {

    /**
     * is in sameDay
     * @param date1
     * @param date2
     * @return true if inSameDay, false if in diffDay
     */
    public static boolean inSameDay(Date date1, Date date2){
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date1);
        int oneDay = calendar.get(Calendar.DAY_OF_YEAR);
        int oneYear = calendar.get(Calendar.YEAR);

        calendar.setTime(date2);
        int twoDay = calendar.get(Calendar.DAY_OF_YEAR);
        int twoYear = calendar.get(Calendar.YEAR);

        // Both fields must match, so the same day-of-year in two different years compares false.
        return (oneYear == twoYear) &&  (oneDay == twoDay );
    }

    /*获取前一天的日期*/
    public static long getDayTime(boolean isbegain){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);//把日期往前减少一天，若想把日期向后推一天则将负数改为正数
        // Formatting to a date-only string and reparsing it with a fixed clock time drops the
        // current hour, minute and second.
        String time1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            if(isbegain){
                return df.parse(time1 + " 00:00:00").getTime();
            }else{
                // The end bound is 23:59:59.000, so the final second's milliseconds fall past it.
                return df.parse(time1 + " 23:59:59").getTime();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails.
        return 0;

    }
}
