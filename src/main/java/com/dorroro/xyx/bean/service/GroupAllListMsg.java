/*
 * Holds one section of a group list: an ordering index, a section name and the GroupListMsg
 * entries inside it, plus a group id, a returned packet id and a flag for clearing the
 * do-not-disturb list count. Every member is a plain getter or setter over its own field, with no
 * validation or copying, so a caller that passes in a List sees and mutates the same List later.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 群列表Bean
 *
 */
public class GroupAllListMsg {
    /** 群id */
    private int groupid;
    /**
     * 排序
     */
    private int index;
    /**
     * 名称
     */
    private String name;
    /**
     * list
     */
    private List<GroupListMsg> list;

    private int packetid;// 免打扰 点击列表之后返回标记

    private boolean listremove;// 是否把免打扰列表的计数去掉 true 清除 false不清除

    public GroupAllListMsg() {
    }

    /**
     * Leaves groupid, packetid and listremove at their defaults of 0, 0 and false.
     */
    public GroupAllListMsg(int index, String name, List<GroupListMsg> list) {
        this.index = index;
        this.name = name;
        this.list = list;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getPacketid() {
        return packetid;
    }

    public boolean isListremove() {
        return listremove;
    }

    public void setListremove(boolean listremove) {
        this.listremove = listremove;
    }

    public void setPacketid(int packetid) {
        this.packetid = packetid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GroupListMsg> getList() {
        return list;
    }

    public void setList(List<GroupListMsg> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null name or list prints as the text null, and list entries render through their own
        // toString, so one entry shows as {groupid:5 name:x}; index, packetid and listremove are
        // left out.
        sb.append("{groupid:").append(groupid).append(" name:").append(name == null ? "null" : name).append(" list:").append(list == null ? "null" : list.toString()).append("}");
        return sb.toString();
    }


}
