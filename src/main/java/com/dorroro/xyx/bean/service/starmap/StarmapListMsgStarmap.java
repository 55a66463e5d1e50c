/*
 * Holds one list of StarmapListMsgStarmapList entries behind a getter and setter; nothing here
 * checks or copies the list.
 */
package com.dorroro.xyx.bean.service.starmap;

import java.util.List;

/**
 * 关注的星图列表。
 */
public class StarmapListMsgStarmap {

    /**
     * Stays null until setList is called, so getList can return null.
     */
    private List<StarmapListMsgStarmapList> list;

    public StarmapListMsgStarmap() {
        super();
    }

    public List<StarmapListMsgStarmapList> getList() {
        return list;
    }

    public void setList(List<StarmapListMsgStarmapList> list) {
        this.list = list;
    }
}
