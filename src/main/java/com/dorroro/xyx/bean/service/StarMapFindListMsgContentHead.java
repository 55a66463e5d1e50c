/*
 * Title of a discovery column: a string id and a display name, both null until set. The id is a
 * String, not a number.
 */
package com.dorroro.xyx.bean.service;

/**
 * 星图发现栏目的标题。
 */
public class StarMapFindListMsgContentHead {

    private String id;
    private String name;

    public StarMapFindListMsgContentHead() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
