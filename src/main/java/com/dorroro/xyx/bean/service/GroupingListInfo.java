/*
 * Bean for one group category: id, name and order index.
 */
package com.dorroro.xyx.bean.service;

/**
 * 群分组: 分组id、名称、排序序号(拖动排序时使用)。
 */
public class GroupingListInfo {

    private int id;
    private String name;
    /**
     * index has no getter or setter. It is set only by the three-argument constructor and stays 0
     * otherwise.
     */
    private int index;

    public GroupingListInfo() {
        super();
    }

    /**
     * Leaves id and index at 0.
     */
    public GroupingListInfo(String name) {
        super();
        this.name = name;
    }

    public GroupingListInfo(int id, String name, int index) {
        super();
        this.id = id;
        this.name = name;
        this.index = index;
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
}
