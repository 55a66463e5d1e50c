/*
 * Top level of a channel listing: a named category holding StarMapChannelListMsgList groups. Each
 * group holds its own StarMapListMsg items, so the shape is category, then group, then item.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 星图频道中的一个分类。
 */
public class StarMapChannelListMsg {

    private String name;
    private List<StarMapChannelListMsgList> list;

    public StarMapChannelListMsg() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<StarMapChannelListMsgList> getList() {
        return list;
    }

    public void setList(List<StarMapChannelListMsgList> list) {
        this.list = list;
    }
}
