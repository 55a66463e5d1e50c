/*
 * Wraps the followed users as a list of StarmapListMsgFollowinglistList items, which stays null
 * until set.
 */
package com.dorroro.xyx.bean.service.starmap;

import java.util.List;

/**
 * 关注的人列表。
 */
public class StarmapListMsgFollowinglist {

    private List<StarmapListMsgFollowinglistList> list;

    public StarmapListMsgFollowinglist() {
        super();
    }

    public List<StarmapListMsgFollowinglistList> getList() {
        return list;
    }

    public void setList(List<StarmapListMsgFollowinglistList> list) {
        this.list = list;
    }
}
