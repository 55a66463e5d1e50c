/*
 * Top layer of a ranking: one int groupid plus a list of RankingListMsgTab tabs, each carrying its
 * own toplist.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 排行榜: 群id和各个榜单页。
 */
public class RankingListMsg {

    /**
     * Because this is an int, a missing groupid reads as 0.
     */
    private int groupid;
    private List<RankingListMsgTab> tab;

    public RankingListMsg() {
        super();
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public List<RankingListMsgTab> getTab() {
        return tab;
    }

    public void setTab(List<RankingListMsgTab> tab) {
        this.tab = tab;
    }
}
