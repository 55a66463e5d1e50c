package com.dorroro.xyx.wheel.calendar;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * @return 数目
     */
    int getItemsCount();

    /**
     * @param index 下标
     * @return 滚轮的值
     */
    String getItem(int index);

    /**
     * @return 最大长度
     */
    int getMaximumLength();
}
