package com.dorroro.xyx.wheel.calendar;

/**
 * Wheel滚动事件监听接口
 */
public interface OnWheelChangedListener {
    /**
     * 滚动到某一项
     *
     * @param wheel    the wheel view
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
