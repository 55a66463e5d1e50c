/*
 * One ranking tab: its own groupid, a display name, a select flag, a url for fetching data and the
 * entries as RankingListMsgTabToplist items. The tab and its element type both implement
 * Serializable. The whole tab can therefore be written with Java serialization, provided the list
 * object itself is serializable.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜中的一个榜单页: 名称、是否默认选中、取数据地址、榜单。
 */
public class RankingListMsgTab implements Serializable {

    private static final long serialVersionUID = 1L;

    private int groupid;
    private String name;
    /**
     * Defaults to false. If no tab in a list sets it, nothing here chooses a default tab.
     */
    private boolean select;
    private String url;
    private List<RankingListMsgTabToplist> toplist;

    public RankingListMsgTab() {
        super();
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<RankingListMsgTabToplist> getToplist() {
        return toplist;
    }

    public void setToplist(List<RankingListMsgTabToplist> toplist) {
        this.toplist = toplist;
    }
}
