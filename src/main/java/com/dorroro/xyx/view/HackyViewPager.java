/*
 * A ViewPager that catches IllegalArgumentException from the base touch handlers, logs it and
 * reports the event as unhandled. A bad pointer index during a multi-finger gesture then does not
 * crash the page.
 */
package com.dorroro.xyx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览用的ViewPager：页内是可缩放的PhotoView，多指缩放时ViewPager会抛
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常，不让预览页崩溃。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // False means the pager does not intercept this event, so it keeps going to the child
            // page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
