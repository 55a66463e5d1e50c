/*
 * Wraps android.util.Log so every call is gated by the mutable static isPrintLog flag; the
 * one-argument methods log under the fixed tag, while i(tag, msg) uses the caller's tag.
 */
package com.dorroro.xyx.utils;

import android.util.Log;

/**
 * 日志唯一标签
 */
public class LogSelf {

    /**
     * 标签
     */
    private static final String TAG = "x_log";
    /**
     * 是否输出日志
     */
    public static boolean isPrintLog = true;

    public static void i(String tag, String msg) {
        if (isPrintLog) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        if (isPrintLog) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg){
        if (isPrintLog) {
            Log.d(TAG, msg);
        }
    }
}
