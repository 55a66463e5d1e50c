/*
 * One person in a search result: userid, phone, name and small avatar address, filled through
 * setters with no checks. The field avatar_small keeps its underscore, and its accessors are named
 * getAvatar_small and setAvatar_small to match.
 */
package com.dorroro.xyx.bean.service;

/**
 * 搜索结果中的一个人。
 */
public class SearchFriendsMsgFriends {

    private String userid;
    private String phone;
    private String name;
    private String avatar_small;

    public SearchFriendsMsgFriends() {
        super();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }
}
