/*
 * Multi-purpose bean that names a group target for a request and also reads back group or member
 * list items. Five constructors each fill a different subset of fields and leave the rest at 0,
 * null or false. noticeid and checked are set only through setters. id and usergroupid have no
 * getter or setter, so they are filled only by constructors.
 */
package com.dorroro.xyx.bean.service;

/**
 * 以群为对象的请求内容(及返回的群/成员列表项): 群id, 成员id, 用户组id, 公告id,
 * 加入方式(如"群推荐"、"粉丝群", 或加群验证方式的名称), 名称(群名或群昵称), 是否选中。
 */
public class GroupId {

    private int groupid;
    private int id;
    private int usergroupid;
    private int noticeid;
    private String joinmethod;
    private String name;
    private boolean checked;

    public GroupId() {
        super();
    }

    public GroupId(int groupid) {
        super();
        this.groupid = groupid;
    }

    public GroupId(int groupid, int id) {
        super();
        this.groupid = groupid;
        this.id = id;
    }

    public GroupId(int groupid, int id, int usergroupid) {
        super();
        this.groupid = groupid;
        this.id = id;
        this.usergroupid = usergroupid;
    }

    /**
     * Sets name. The three-argument (int, int, String) form sets joinmethod instead, so choosing
     * the wrong overload puts the text in the other field.
     */
    public GroupId(int groupid, String name) {
        super();
        this.groupid = groupid;
        this.name = name;
    }

    /**
     * Fills joinmethod and leaves name null.
     */
    public GroupId(int groupid, int id, String joinmethod) {
        super();
        this.groupid = groupid;
        this.id = id;
        this.joinmethod = joinmethod;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(int noticeid) {
        this.noticeid = noticeid;
    }

    public String getJoinmethod() {
        return joinmethod;
    }

    public void setJoinmethod(String joinmethod) {
        this.joinmethod = joinmethod;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        // Defaults to false and changes only through setChecked.
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
