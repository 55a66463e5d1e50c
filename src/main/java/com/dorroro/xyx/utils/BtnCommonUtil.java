/*
 * Throttles clicks across the whole app through one shared static timestamp, so every caller
 * shares the same interval window.
 */
package com.dorroro.xyx.utils;

/**
 * 防止按钮短时间内重复点击
 */
public class BtnCommonUtil {
    private static long lastClickTime = 0;

    /**
     * 距上一次放行的点击是否已过 interval 毫秒
     *
     * @return true 可以响应这次点击(并记下时间)，false 点得太快
     */
    public static synchronized boolean isFastClick(long currentTime, int interval) {
        // Example: last accepted 1000, now 1300, interval 500 gives 300 < 500, so the click is
        // rejected and the stored time is left unchanged.
        if (currentTime - lastClickTime < interval) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }
}
