/*
 * Holds the list of GroupId entries a notice may be sent to. The list is stored and returned
 * exactly as given, and it stays null until set.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 公告可发送范围: 可选的对象列表。
 */
public class NoticeEditSendRangeMsg {

    private List<GroupId> list;

    public NoticeEditSendRangeMsg() {
        super();
    }

    public List<GroupId> getList() {
        return list;
    }

    public void setList(List<GroupId> list) {
        this.list = list;
    }
}
