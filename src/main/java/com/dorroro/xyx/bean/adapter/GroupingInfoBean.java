/*
 * Mutable entry for one friend group: its id, name, selected flag, a member text and the member
 * list. It has no logic, and every field starts at 0, null or false.
 */
package com.dorroro.xyx.bean.adapter;

import com.dorroro.xyx.bean.db.FriendInfo;
import java.util.List;

/**
 * 好友分组项: 分组id(-1 表示"从通讯录选择")、名称、是否选中、成员名称串、成员列表。
 */
public class GroupingInfoBean {

    /**
     * Stays 0 until setId is called, so a real group must have its id set.
     */
    private int id;
    private String name;
    private boolean select;
    /**
     * Text kept separately from friendInfos and never rebuilt from it here, so both must be
     * updated together when members change.
     */
    private String membersStr;
    private List<FriendInfo> friendInfos;

    public GroupingInfoBean() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getMembersStr() {
        return membersStr;
    }

    public void setMembersStr(String membersStr) {
        this.membersStr = membersStr;
    }

    public List<FriendInfo> getFriendInfos() {
        return friendInfos;
    }

    public void setFriendInfos(List<FriendInfo> friendInfos) {
        this.friendInfos = friendInfos;
    }
}
