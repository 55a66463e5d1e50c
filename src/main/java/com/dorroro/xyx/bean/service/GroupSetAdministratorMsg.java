/*
 * Describes one administrator group setting for a discussion group: ids, a checked flag, a notice
 * id, the owning manager groups and the members they contain. Each accessor reads or writes its
 * field directly, and only the implicit no-argument constructor exists, so values start at 0,
 * false or null until set.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 群设置管理员组Bean
 *
 */
public class GroupSetAdministratorMsg {

    /**
     * 讨论组id
     */
    private int groupid;
    /**
     * 标题id
     */
    private int id;
    /**
     * 是否选中
     */
    private boolean isChecked;
    /**
     * 提示id
     */
    private int noticeid;
    /**
     * 所属管理人员组群体
     */
    private List<GroupMemberMsg> usergroup;
    /**
     * 所属管理人员组id
     */
    private int usergroupid;
    /**
     * 包含人员
     */
    private List<GroupMemberInfo> users;

    public int getGroupid() {
        return groupid;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getNoticeid() {
        return noticeid;
    }

    public List<GroupMemberMsg> getUsergroup() {
        return usergroup;
    }

    public int getUsergroupid() {
        return usergroupid;
    }

    /**
     * Returns the stored list itself; since GroupMemberInfo equality uses only the numeric id,
     * contains or remove on this list matches members by id.
     */
    public List<GroupMemberInfo> getUsers() {
        return users;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setNoticeid(int noticeid) {
        this.noticeid = noticeid;
    }

    public void setUsergroup(List<GroupMemberMsg> usergroup) {
        this.usergroup = usergroup;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }

    public void setUsers(List<GroupMemberInfo> users) {
        this.users = users;
    }

}
