/*
 * Header data for a personal home page: userid, nickname, small avatar, signature, follower count
 * and an isfollow flag, all plain mutable fields.
 */
package com.dorroro.xyx.bean.service.me;

/**
 * 个人主页头部信息。
 */
public class PersonalHomePageMsgHead {

    private String userid;
    private String nickname;
    private String avatar_small;
    private String signature;
    /**
     * Followcount and isfollow are separate fields. Flipping isfollow does not change followcount,
     * so a follow toggle must update both.
     */
    private int followcount;
    private boolean isfollow;

    public PersonalHomePageMsgHead() {
        super();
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

    public int getFollowcount() {
        return followcount;
    }

    public void setFollowcount(int followcount) {
        this.followcount = followcount;
    }

    /**
     * The getter is named isIsfollow because the boolean field itself begins with "is".
     */
    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }
}
