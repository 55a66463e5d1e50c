/*
 * Holds friend search results as two lists, friends and group. Both stay null until their setters
 * run, so readers must handle null as well as empty lists.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class SearchFriendsJsonDataMsg {
    /**
     * 搜索好友返回的json中data层级的实体类
     * */
    private List<SearchFriendsMsgFriends> friends;
    private List<SearchFriendsMsgGroup> group;

    public List<SearchFriendsMsgFriends> getFriends() {
        return friends;
    }

    public void setFriends(List<SearchFriendsMsgFriends> friends) {
        this.friends = friends;
    }

    public List<SearchFriendsMsgGroup> getGroup() {
        return group;
    }

    public void setGroup(List<SearchFriendsMsgGroup> group) {
        this.group = group;
    }


}
