/*
 * Member entry with a user id and a small avatar address, filled by Gson.
 */
package com.dorroro.xyx.bean.adapter.stargroup;

/**
 * 星团管理员/粉丝列表中的一个成员(Gson)。
 */
public class StarGroupMemberInfo {

    /**
     * Gson matches fields to JSON keys by name, so renaming this or avatar_small changes which
     * keys are read.
     */
    private String userid;
    private String avatar_small;

    public StarGroupMemberInfo() {
        super();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }
}
