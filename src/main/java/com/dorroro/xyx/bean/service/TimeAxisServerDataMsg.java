/*
 * Wraps the time-axis entries in a single List of TimeAxisServerDataMsgArray named array, which is
 * null until set.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 时间轴数据。
 */
public class TimeAxisServerDataMsg {

    private List<TimeAxisServerDataMsgArray> array;

    public TimeAxisServerDataMsg() {
        super();
    }

    public List<TimeAxisServerDataMsgArray> getArray() {
        return array;
    }

    public void setArray(List<TimeAxisServerDataMsgArray> array) {
        this.array = array;
    }
}
