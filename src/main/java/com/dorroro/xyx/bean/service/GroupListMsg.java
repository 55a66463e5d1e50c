/*
 * Describes one group entry in a list: avatar link, group id, name, a do-not-disturb flag, a
 * super-admin flag and a table id with its name. Each constructor fills a different subset of
 * fields and leaves the rest at Java defaults, and the accessors read and write fields directly.
 */
package com.dorroro.xyx.bean.service;

/**
 * 群list里对应Bean
 */
public class GroupListMsg {

    /**
     * true 免打扰
     */
    private boolean isDnd;
    /**
     * 头像
     */
    private String avatarurl;
    /**
     * 群id
     */
    private int groupid;
    /**
     * 是否是超级管理员
     */
    private boolean issuperadmin;
    /**
     * 群名称
     */
    private String name;
    /**
     * 表id
     */
    private int tableid;

    /**
     * 名称
     */
    private String tablename;

    public GroupListMsg() {
    }

    /**
     * Only issuperadmin is set; groupid and tableid stay 0 and every string stays null.
     */
    public GroupListMsg(boolean issuperadmin) {
        this.issuperadmin = issuperadmin;
    }

    /**
     * Only groupid is set, so isDnd and issuperadmin stay false and the strings stay null.
     */
    public GroupListMsg(int groupid) {
        this.groupid = groupid;
    }

    /**
     * Sets the four display fields; isDnd stays false, tableid 0 and tablename null.
     */
    public GroupListMsg(String avatarurl, int groupid, boolean issuperadmin, String name) {
        this.avatarurl = avatarurl;
        this.groupid = groupid;
        this.issuperadmin = issuperadmin;
        this.name = name;
    }

    public boolean isDnd() {
        return isDnd;
    }

    public void setDnd(boolean dnd) {
        isDnd = dnd;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public boolean isIssuperadmin() {
        return issuperadmin;
    }

    public void setIssuperadmin(boolean issuperadmin) {
        this.issuperadmin = issuperadmin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTableid() {
        return tableid;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only groupid and name are printed, so two entries with the same id and name but
        // different flags or table fields print identically.
        sb.append("{groupid:").append(groupid).append(" name:").append(name == null ? "null" : name).append("}");
        return sb.toString();
    }
}
