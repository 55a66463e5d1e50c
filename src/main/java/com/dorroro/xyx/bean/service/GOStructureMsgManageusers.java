/*
 * Describes a group of managed users: a name, a usergroup id, and a list of UserHeadMsgToService
 * users, each read and replaced through plain accessors. setUsers stores the given list itself, so
 * later changes to that list show through getUsers, and users stays null until it is set.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 群管理------好友审查------GO结构------Manageusers
 *
 */
public class GOStructureMsgManageusers {
    private String name;

    private int usergroupid;

    private List<UserHeadMsgToService> users;

    public String getName() {
        return name;
    }

    public int getUsergroupid() {
        return usergroupid;
    }

    public List<UserHeadMsgToService> getUsers() {
        return users;
    }

    public void setUsers(List<UserHeadMsgToService> users) {
        this.users = users;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }
}
