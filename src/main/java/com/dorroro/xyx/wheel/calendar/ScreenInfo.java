/*
 * Reads the pixel height of the activity's default display once, at construction, and exposes it.
 */
package com.dorroro.xyx.wheel.calendar;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfo {
    /** 屏幕高度（像素） */
    private int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stored once; a later rotation or resize is not reflected.
        height = metric.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
