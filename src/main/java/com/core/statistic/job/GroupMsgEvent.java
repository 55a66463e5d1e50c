package com.core.statistic.job;

/**
 * Group payload posted inside a MessageEvent of type MET_GROUP.
 */
public class GroupMsgEvent {
    private String msg;

    public GroupMsgEvent(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "{msg:" + msg + "}";
    }
}
