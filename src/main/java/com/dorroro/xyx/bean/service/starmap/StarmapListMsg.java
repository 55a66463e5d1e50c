/*
 * Plain data holder for one star-map list entry: a numeric id, a user id string, and two nested
 * objects for the following list and the star map, each read and written through getters and
 * setters with no checks.
 */
package com.dorroro.xyx.bean.service.starmap;

public class StarmapListMsg {
    private StarmapListMsgFollowinglist followinglist;
    private int id;
    private StarmapListMsgStarmap starmap;
    private String userid;

    public StarmapListMsgFollowinglist getFollowinglist() {
        return followinglist;
    }

    public void setFollowinglist(StarmapListMsgFollowinglist followinglist) {
        this.followinglist = followinglist;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public StarmapListMsgStarmap getStarmap() {
        return starmap;
    }

    public void setStarmap(StarmapListMsgStarmap starmap) {
        this.starmap = starmap;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
