/*
 * Reports whether this app's process is currently ranked foreground, by finding the running
 * process whose name equals the package name.
 */
package com.dorroro.xyx.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用状态
 */
public class AppUtil {

    /**
     * 应用是否在前台
     */
    public static boolean isRunningForeground(Context ct) {
        ActivityManager am = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The system can return null instead of a list; that is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(ct.getPackageName())) {
                // The first process with the package's name decides; other processes of the app
                // are not consulted.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
