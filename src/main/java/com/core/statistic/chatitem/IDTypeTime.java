package com.core.statistic.chatitem;

/**
 * A message id with its message type and how long it stayed visible (capped at
 * VCDataStatistic.STATISTIC_MAXGAP).
 */
public class IDTypeTime {
    private String msgId;
    private int msgType;
    private long time;

    public IDTypeTime(String msgId, int msgType, long time) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.time = time;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    @Override
    public String toString() {
        return "{msgId:" + this.msgId + " msgType:" + this.msgType + " time:" + time + "}";
    }
}
