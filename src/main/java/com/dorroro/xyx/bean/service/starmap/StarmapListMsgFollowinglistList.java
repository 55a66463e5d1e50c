/*
 * One followed user: string id and userid, nickname, small avatar, signature, follower count and
 * an isfollow flag. Identity rests on userid alone, because equals and hashCode both read only
 * that field. Two entries with the same userid but a different nickname or follow state therefore
 * count as equal, and a HashSet keeps only the first one added.
 */
package com.dorroro.xyx.bean.service.starmap;

/**
 * 关注的人列表中的一个用户。两个对象 userid 相同即视为同一个(equals/hashCode)。
 */
public class StarmapListMsgFollowinglistList {

    private String id;
    private String userid;
    private String nickname;
    private String avatar_small;
    private String signature;
    private int followCount;
    private boolean isfollow;

    public StarmapListMsgFollowinglistList() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false. Subclass instances
        // compare equal when their userids match.
        if (!(o instanceof StarmapListMsgFollowinglistList)) {
            return false;
        }
        StarmapListMsgFollowinglistList other = (StarmapListMsgFollowinglistList) o;
        // Two null userids count as equal, which matches hashCode mapping a null userid to 0.
        return userid == null ? other.userid == null : userid.equals(other.userid);
    }

    @Override
    public int hashCode() {
        // This must stay consistent with equals. Changing userid after the object is in a HashSet
        // or HashMap changes its hash, and the collection can then no longer find it.
        return userid == null ? 0 : userid.hashCode();
    }
}
