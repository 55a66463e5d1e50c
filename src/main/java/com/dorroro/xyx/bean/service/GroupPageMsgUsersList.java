/*
 * Bean for one member entry on a group page: id, nickname, small avatar and in-group name.
 */
package com.dorroro.xyx.bean.service;

/**
 * 群主页成员列表中的一个成员(gname 为群昵称)。
 */
public class GroupPageMsgUsersList {

    private int id;
    private String nickname;
    private String avatar_small;
    /**
     * gname and nickname are stored separately. Neither falls back to the other here when one is
     * null or empty.
     */
    private String gname;

    public GroupPageMsgUsersList() {
        super();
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

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
