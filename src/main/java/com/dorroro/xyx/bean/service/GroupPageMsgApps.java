/*
 * Holds one app entry on the group page: its sort position, an int hint value and a display name,
 * each exposed through a plain getter and setter.
 */
package com.dorroro.xyx.bean.service;

/**
 * 闪聊信息
 */
public class GroupPageMsgApps {
    /** 排序 */
    private int index;
    /** 是否有提示 */
    private int msginfo;
    /** 名称 */
    private String name;

    public GroupPageMsgApps() {

    }

    /**
     * The hint is kept as an int, so it carries a number rather than a boolean flag.
     */
    public GroupPageMsgApps(int index, int msginfo, String name) {
        this.index = index;
        this.msginfo = msginfo;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMsginfo() {
        return msginfo;
    }

    public void setMsginfo(int msginfo) {
        this.msginfo = msginfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
