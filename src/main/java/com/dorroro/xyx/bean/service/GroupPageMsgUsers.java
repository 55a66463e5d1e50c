/*
 * Holds the member section of a group page: a count, an add-item text and the list of members. The
 * two-argument constructor does not set count, which stays 0 until setCount is called and is never
 * derived from the list size.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class GroupPageMsgUsers {
    /** 成员数量 */
    private int count;
    /** 添加项 */
    private String additem;
    /** 用户列表 */
    private List<GroupPageMsgUsersList> list;

    public GroupPageMsgUsers() {

    }

    public GroupPageMsgUsers(String additem, List<GroupPageMsgUsersList> list) {
        this.additem = additem;
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAdditem() {
        return additem;
    }

    public void setAdditem(String additem) {
        this.additem = additem;
    }

    public List<GroupPageMsgUsersList> getList() {
        return list;
    }

    public void setList(List<GroupPageMsgUsersList> list) {
        this.list = list;
    }

}
