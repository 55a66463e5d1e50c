/*
 * Middle level of the channel listing: a named group inside a StarMapChannelListMsg. Its list
 * holds the StarMapListMsg items and stays null until set.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 频道分类中的一组星图。
 */
public class StarMapChannelListMsgList {

    private String name;
    private List<StarMapListMsg> list;

    public StarMapChannelListMsgList() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<StarMapListMsg> getList() {
        return list;
    }

    public void setList(List<StarMapListMsg> list) {
        this.list = list;
    }
}
