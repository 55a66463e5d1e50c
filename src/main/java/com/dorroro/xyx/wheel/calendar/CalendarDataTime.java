/*
 * Shows a date-and-time wheel picker in a popup anchored to the bottom of a parent view. The first
 * openDialog call builds the wheel view, WheelMain and Calendar, and later calls reuse them. Each
 * call sets the wheels from the string given to setTime when it matches "yyyy-MM-dd HH:mm".
 * Otherwise it uses the calendar's current value: now on the first call, or the last parsed time
 * after that. The popup is also built once and reused. Sure sends the wheel time, passed through
 * DateCommonUtil.resetDateFormat, to the OnCalendarFinish listener. The Context must be an
 * Activity.
 */
package com.dorroro.xyx.wheel.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorroro.xyx.R;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.text.DateFormat;
import java.util.Calendar;

public class CalendarDataTime {
    private WheelMain wheelMain;
    private Calendar calendar;
    /**
     * Initial time for the picker; it stays null until setTime is called.
     */
    private String time = null;
    private View timepickerview;
    private DateFormat dateFormat;
    private Context ct;
    private OnCalendarFinish mOnCalendarFinish;
    private PopupWindow mPopBottom;
    private View parent;

    public CalendarDataTime(DateFormat dateFormat, Context ct,View parent) {
        this.dateFormat = dateFormat;
        this.ct = ct;
        this.parent=parent;

    }

    public OnCalendarFinish getmOnCalendarFinish() {
        return mOnCalendarFinish;
    }

    public void setmOnCalendarFinish(OnCalendarFinish mOnCalendarFinish) {
        this.mOnCalendarFinish = mOnCalendarFinish;
    }

    public void setTime(String time) {
        this.time = time;
    }

    // 弹出日期时间选择器
    public void openDialog() {
        if (wheelMain == null) {
            LayoutInflater inflater = LayoutInflater.from(ct);
            timepickerview = inflater.inflate(R.layout.timepicker, null);
            ScreenInfo screenInfo = new ScreenInfo((Activity) ct);
            wheelMain = new WheelMain(timepickerview, true);
            wheelMain.screenheight = screenInfo.getHeight();
            calendar = Calendar.getInstance();
        }
        // 以传入的时间作为初始时间
        if (!TextUtils.isEmpty(time) && JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based (January is 0) and are passed to the wheels unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, minute);
        // On reuse, the timepicker view is already attached to the popup, and the wheels were just
        // re-initialised above.
        if (mPopBottom != null) {
            mPopBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            LinearLayout view = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.my_invitation_popupwindow, null);
            FrameLayout parentLayout = (FrameLayout) view.findViewById(R.id.fl_timepicker_parent);
            // Runs only once, because this branch builds the single popup, so the view is never
            // added to two parents.
            parentLayout.addView(timepickerview);
            ImageView tvCancel = (ImageView) view.findViewById(R.id.iv_create_micro_live_cancel);
            ImageView tvSure = (ImageView) view.findViewById(R.id.iv_create_micro_live_sure);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mPopBottom.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A listener must be set through setmOnCalendarFinish before sure is tapped.
                    mOnCalendarFinish.onFinish(DateCommonUtil.resetDateFormat(wheelMain.getTime()));
                    mPopBottom.dismiss();
                }
            });
            mPopBottom = new PopupWindow(view);
            // An ACTION_OUTSIDE event dismisses the popup and is consumed. All other events return
            // false and pass on normally.
            mPopBottom.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean isOutSide = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mPopBottom.dismiss();
                        isOutSide = true;
                    }
                    return isOutSide;

                }
            });
            mPopBottom.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopBottom.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopBottom.setTouchable(true);
            mPopBottom.setFocusable(true);
            // Lets the popup receive ACTION_OUTSIDE events, which the interceptor above relies on.
            mPopBottom.setOutsideTouchable(true);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopBottom.setBackgroundDrawable(dw);
            // 设置弹出窗体动画效果
            mPopBottom.setAnimationStyle(R.style.invitefriend_animation);
            mPopBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        }


    }


    /**
     * Receives the chosen time as a string formatted by DateCommonUtil.resetDateFormat.
     */
    public interface OnCalendarFinish {
        void onFinish(String time);

    }

}
