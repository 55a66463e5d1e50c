/*
 * One followed star map: int starmapid, name, signature, follower count, avatar, isfollow flag, an
 * int index, a starmapnum string, status and type strings, and an int userid. Every field has a
 * getter and a setter and no checks. Unset ints read 0 and unset strings read null. The class does
 * not override equals or hashCode, so two objects with the same starmapid are still separate
 * entries in collections.
 */
package com.dorroro.xyx.bean.service.starmap;

/**
 * 关注的星图列表中的一个星图。
 */
public class StarmapListMsgStarmapList {

    private int starmapid;
    private String name;
    private String signature;
    /**
     * Followcount and isfollow are not linked. Updating one leaves the other unchanged.
     */
    private int followcount;
    private String avatarurl;
    private boolean isfollow;
    private int index;
    /**
     * Starmapnum is a String, held separately from the numeric starmapid.
     */
    private String starmapnum;
    private String status;
    private String type;
    /**
     * Userid is an int here, while the followed-user types keep userid as a String. Convert before
     * comparing across these types.
     */
    private int userid;

    public StarmapListMsgStarmapList() {
        super();
    }

    public int getStarmapid() {
        return starmapid;
    }

    public void setStarmapid(int starmapid) {
        this.starmapid = starmapid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStarmapnum() {
        return starmapnum;
    }

    public void setStarmapnum(String starmapnum) {
        this.starmapnum = starmapnum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
