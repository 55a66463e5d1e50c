/*
 * Serializable bean for one person in a friend, follow, fan or new-friend list. The same class
 * serves all these lists, so any field may be null or 0 depending on which list filled it. Values
 * are stored as given without checks.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

/**
 * 好友/关注/粉丝/新朋友列表中的一个用户。
 */
public class FollowJsonServerDataMsgList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id is an int and userid is a String. They are separate values; setting one never fills the
     * other.
     */
    private int id;
    private String userid;
    private String nickname;
    private String avatar_small;
    private String signature;
    /**
     * Phone number kept as text. No format check is done here.
     */
    private String phone;
    /**
     * Kept as a raw string. Nothing here parses it or checks its format.
     */
    private String time;
    /** 新朋友状态: waitacess, acess, disacess, waitagree */
    private String state;
    /**
     * Defaults to 0 until set, so a missing count and a real zero look the same.
     */
    private int followCount;

    public FollowJsonServerDataMsgList() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
}
