/*
 * One bucket of group members: a user-group name and numeric id plus the members in it.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 群成员按用户组(超级管理员/管理员/成员...)分组后的一组。
 */
public class GroupMemberMsg {

    private String name;
    /**
     * The numeric key of this bucket; name holds the text for the same group.
     */
    private int usergroupid;
    /**
     * Null until set, and stored as the given list reference.
     */
    private List<GroupMemberInfo> users;

    public GroupMemberMsg() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUsergroupid() {
        return usergroupid;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }

    public List<GroupMemberInfo> getUsers() {
        return users;
    }

    public void setUsers(List<GroupMemberInfo> users) {
        this.users = users;
    }
}
