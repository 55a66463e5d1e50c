/*
 * Pairs a group id with a list of Packetlist groupings; the constructor and setter keep the list
 * reference as given, so later changes by the caller show through getPacketlist.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class GroupingAddGroupMsg {
    /**
     * 群ID
     */
    private int groupid;
    /**
     * 群组
     */
    private List<Packetlist> packetlist;

    public GroupingAddGroupMsg() {

    }

    public GroupingAddGroupMsg(int groupid, List<Packetlist> packetlist) {
        this.groupid = groupid;
        this.packetlist = packetlist;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public List<Packetlist> getPacketlist() {
        return packetlist;
    }

    public void setPacketlist(List<Packetlist> packetlist) {
        this.packetlist = packetlist;
    }

}
