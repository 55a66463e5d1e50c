/*
 * Builds a row of WheelViews inside the given view and fills them with number adapters for a date,
 * and optionally an hour and minute. The constructor only creates empty wheels. initDateTimePicker
 * must run before getTime, because it sets the ranges, the starting positions and a listener that
 * rebuilds the day wheel when the year or month wheel changes. Each wheel's current item is an
 * index into its adapter, so the year index is offset from START_YEAR and the month and day
 * indices from 1, and getTime converts them back into numbers.
 */
package com.dorroro.xyx.wheel.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 日期时间滚轮：在传入的 timepicker 视图里横排 年、月、日（和 时、分）几个 WheelView。
 * 年份或月份变化时，日的范围随当月天数（含闰年二月）调整。getTime 返回 "年-月-日 时:分"（如 "2017-3-5 9:07"，分钟两位）。
 */
public class WheelMain {

    /**
     * 201 years; year index 0 stands for 1900.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    /**
     * Host view; initWheels casts it to ViewGroup, so it must be one.
     */
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /** 屏幕高度，用来决定滚轮文字大小 */
    public int screenheight;
    /**
     * When false, the hour and minute wheels are never created and stay null.
     */
    private boolean hasSelectTime;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
        initWheels();
    }

    /** timepicker 视图里横排放入各个滚轮 */
    private void initWheels() {
        LinearLayout wheels = new LinearLayout(view.getContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wv_year = addWheel(wheels);
        wv_month = addWheel(wheels);
        wv_day = addWheel(wheels);
        if (hasSelectTime) {
            wv_hours = addWheel(wheels);
            wv_mins = addWheel(wheels);
        }
        ((ViewGroup) view).addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(parent.getContext());
        // Weight 1 with width 0 gives every wheel an equal share of the row.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 初始化滚轮
     *
     * @param month 从0开始的月份（Calendar.MONTH）
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        // 大小月
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        // Month numbers are kept as strings because getDaysOfMonth looks up String.valueOf(month).
        String[] months_little = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        // 年
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // Example: year 2017 becomes index 117.
        wv_year.setCurrentItem(year - START_YEAR);

        // 月
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // A 0-based month is already the index; March (2) shows "3".
        wv_month.setCurrentItem(month);

        // 日：按当月天数
        wv_day.setCyclic(true);
        // month + 1 converts to a calendar month, e.g. year 2016 and month 1 give February with 29
        // days.
        wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(year, month + 1, list_big, list_little)));
        wv_day.setLabel("日");
        wv_day.setCurrentItem(day - 1);

        if (hasSelectTime) {
            wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
            wv_hours.setCyclic(true);
            wv_hours.setLabel("时");
            wv_hours.setCurrentItem(h);

            // "%02d" shows minute 7 as "07".
            wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
            wv_mins.setCyclic(true);
            wv_mins.setLabel("分");
            wv_mins.setCurrentItem(m);
        }

        // 年、月变化时更新日的范围
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Everything is read back from the wheels, so the result does not depend on which
                // wheel fired.
                int yearNum = wv_year.getCurrentItem() + START_YEAR;
                int monthNum = wv_month.getCurrentItem() + 1;
                int maxDays = getDaysOfMonth(yearNum, monthNum, list_big, list_little);
                int dayItem = wv_day.getCurrentItem();
                wv_day.setAdapter(new NumericWheelAdapter(1, maxDays));
                // Example: 31 January moved to February 2017 has day index 30 and maximum 28, so
                // the index becomes 27 (28 February).
                if (dayItem > maxDays - 1) {
                    wv_day.setCurrentItem(maxDays - 1);
                }
            }
        };
        // Drops the listener from any earlier call so that repeated initialisation does not stack
        // listeners on the year and month wheels.
        wv_year.removeChangingListener(yearMonthListener);
        wv_month.removeChangingListener(yearMonthListener);
        yearMonthListener = wheelListener;
        wv_year.addChangingListener(wheelListener);
        wv_month.addChangingListener(wheelListener);

        // 按屏幕高度设置文字大小
        if (screenheight > 0) {
            // Integer division first: height 1920 gives 19 * 3 = 57.
            int textSize = (screenheight / 100) * 3;
            wv_year.TEXT_SIZE = textSize;
            wv_month.TEXT_SIZE = textSize;
            wv_day.TEXT_SIZE = textSize;
            if (hasSelectTime) {
                wv_hours.TEXT_SIZE = textSize;
                wv_mins.TEXT_SIZE = textSize;
            }
        }
    }

    private OnWheelChangedListener yearMonthListener;

    /**
     * Months 1-12 that are in neither list (only 2) fall to the Gregorian leap-year rule, e.g.
     * 1900 gives 28 and 2000 gives 29.
     */
    private static int getDaysOfMonth(int year, int month, List<String> list_big, List<String> list_little) {
        if (list_big.contains(String.valueOf(month))) {
            return 31;
        } else if (list_little.contains(String.valueOf(month))) {
            return 30;
        } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return 29;
        } else {
            return 28;
        }
    }

    /**
     * @return 选中的时间，如 "2017-3-5 8:07"；不选时间时为 "2017-3-5"
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        // Month and day are not zero-padded, e.g. "2017-3-5".
        sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
                .append(wv_month.getCurrentItem() + 1).append("-")
                .append(wv_day.getCurrentItem() + 1);
        if (hasSelectTime) {
            // The hour is unpadded and the minute is always two digits.
            sb.append(" ").append(wv_hours.getCurrentItem()).append(":")
                    .append(String.format("%02d", wv_mins.getCurrentItem()));
        }
        return sb.toString();
    }

    /**
     * 数字滚轮数据：min..max
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int minValue;
        private final int maxValue;
        private final String format;

        NumericWheelAdapter(int minValue, int maxValue) {
            this(minValue, maxValue, null);
        }

        NumericWheelAdapter(int minValue, int maxValue, String format) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            // Example: 1..12 gives 12 items and 1900..2100 gives 201.
            return maxValue - minValue + 1;
        }

        @Override
        public String getItem(int index) {
            // An index outside the range returns null.
            if (index >= 0 && index < getItemsCount()) {
                int value = minValue + index;
                return format != null ? String.format(format, value) : Integer.toString(value);
            }
            return null;
        }

        @Override
        public int getMaximumLength() {
            // Counts the digits of the larger absolute bound and adds one for a minus sign when
            // the minimum is negative, e.g. 0..59 gives 2 and -5..3 gives 2. The format string is
            // not taken into account.
            int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
            int maxLen = Integer.toString(max).length();
            if (minValue < 0) {
                maxLen++;
            }
            return maxLen;
        }
    }
}
