/*
 * Carries one member's avatar, numeric id, nickname, chat user id and user group, plus flags used
 * when refreshing contacts. Identity is the numeric id alone: equals and hashCode both look only
 * at id, so members collapse together in hash-based collections whenever their ids match, even if
 * names or flags differ.
 */
package com.dorroro.xyx.bean.service;

/**
 * 群成员信息
 */
public class GroupMemberInfo {
    /** 头像 */
    private String avatar_small;
    /** 人员id号 */
    private int id;
    /** 人员名称 */
    private String nickname;
    /** 聊天使用id */
    private String userid;

    private String usergroupname;

    /** 选中状态 */
    private boolean isdnd;

    private int usergroupid;

    /** 是否是旧的数据,更新通讯录时使用，true旧数据 false新数据 */
    private boolean isOldData;
    /** 是否是管理员,更新通讯录时使用，用于创建群组时显示，true为创建群组创建人  false普通成员 */
    private boolean isSuperManager;

    public GroupMemberInfo() {

    }

    public GroupMemberInfo(String avatar_small, int id, String nickname, String userid) {
        this.avatar_small = avatar_small;
        this.id = id;
        this.nickname = nickname;
        this.userid = userid;
    }

    public boolean isOldData() {
        return isOldData;
    }

    public void setOldData(boolean isOldData) {
        this.isOldData = isOldData;
    }

    public boolean isSuperManager() {
        return isSuperManager;
    }

    public void setSuperManager(boolean isSuperManager) {
        this.isSuperManager = isSuperManager;
    }

    /**
     * Selection state lives in the isdnd field; isSelected and setSelected are the only accessors
     * that reach it.
     */
    public boolean isSelected() {
        return isdnd;
    }

    public void setSelected(boolean isSelected) {
        this.isdnd = isSelected;
    }

    public int getUsergroupid() {
        return usergroupid;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }

    public String getUsergroupname() {
        return usergroupname;
    }

    public void setUsergroupname(String usergroupname) {
        this.usergroupname = usergroupname;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Derived from id only, matching equals; for id 7 the result is 31 * 1 + 7 = 38. Changing id
     * after the object is used as a HashSet element or HashMap key leaves it filed under the old
     * hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GroupMemberInfo))
            return false;
        GroupMemberInfo other = (GroupMemberInfo) obj;
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null strings print as null and id prints as a number; usergroupid and the boolean flags
        // are not included.
        sb.append("{avatar:").append(avatar_small == null ? "null" : avatar_small).append(" id:").append(id).append(" nickname:").append(nickname == null ? "null" : nickname).append(" userid:").append(userid == null ? "null" : userid)
                .append(" usergroupname:").append(usergroupname == null ? "null" : usergroupname).append("}");

        return sb.toString();
    }
}
