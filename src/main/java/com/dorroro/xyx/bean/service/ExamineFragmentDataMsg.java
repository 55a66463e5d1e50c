/*
 * One group's review list: the group id, its review entries, and whether the admin flag is set for
 * that group.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 审查模块的list的信息
 *
 */
public class ExamineFragmentDataMsg {
    /**
     * id标示是这个list集合是那个组的
     */
    private int groupid;

    /**
     * Null until setList is called; the setter stores the caller's List itself, so both sides
     * share later changes.
     */
    private List<ExamineFragmentDataMsgList> list;

    /**
     * 是否为群组管理员
     */
    private boolean isAdmin;

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public List<ExamineFragmentDataMsgList> getList() {
        return list;
    }

    public void setList(List<ExamineFragmentDataMsgList> list) {
        this.list = list;
    }
}
