/*
 * Serializable list of friend ids to notify about a post.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;
import java.util.List;

/**
 * 新鲜事提醒谁看: 好友id列表。
 */
public class NTLMsgContentRemind implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Integer> friendlist;

    public NTLMsgContentRemind() {
        super();
    }

    /**
     * Stores the list reference as given, so later changes by the caller show through.
     */
    public NTLMsgContentRemind(List<Integer> friendlist) {
        super();
        this.friendlist = friendlist;
    }

    public List<Integer> getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(List<Integer> friendlist) {
        this.friendlist = friendlist;
    }
}
