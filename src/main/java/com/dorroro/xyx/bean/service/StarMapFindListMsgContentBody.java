/*
 * Named group of StarMapListMsg items within a discovery column. It has the same name-plus-list
 * shape as StarMapChannelListMsgList, but as a separate type it cannot be assigned in its place.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 星图发现栏目中的一组星图。
 */
public class StarMapFindListMsgContentBody {

    private String name;
    private List<StarMapListMsg> list;

    public StarMapFindListMsgContentBody() {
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
