/*
 * Serializable visibility setting for a post. It holds a mode code plus friend ids and friend
 * groupings used for partial visibility.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;
import java.util.List;

/**
 * 新鲜事的可见范围。
 */
public class NTLMsgContentRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 谁可以看: 3 公开, 1 朋友可见, 5 私密, 2 部分可见(friendlist + packet) */
    private int mode;
    private List<Integer> friendlist;
    /**
     * Reuses CreateGroupingMsg, so each entry carries a grouping id, name and member id list.
     */
    private List<CreateGroupingMsg> packet;

    public NTLMsgContentRange() {
        super();
    }

    /**
     * Fills only mode and leaves friendlist and packet null. That suits every mode except 2.
     */
    public NTLMsgContentRange(int mode) {
        super();
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<Integer> getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(List<Integer> friendlist) {
        this.friendlist = friendlist;
    }

    public List<CreateGroupingMsg> getPacket() {
        return packet;
    }

    public void setPacket(List<CreateGroupingMsg> packet) {
        this.packet = packet;
    }
}
