/*
 * One group in a search result: groupid, name and small avatar address. Here groupid is a String,
 * unlike the int groupid in RankingListMsg and ReleaseNoticeMsg. Code that moves ids between these
 * types must convert them.
 */
package com.dorroro.xyx.bean.service;

/**
 * 搜索结果中的一个群。
 */
public class SearchFriendsMsgGroup {

    private String groupid;
    private String name;
    private String avatar_small;

    public SearchFriendsMsgGroup() {
        super();
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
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
