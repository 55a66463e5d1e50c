/*
 * One label category: a name plus its GroupLabelChild entries, forming a two-level tree.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 一个标签分类。
 */
public class GroupLabelMsg {

    private String name;
    /**
     * Null rather than empty until set, so a caller that loops over it has to check for null
     * first.
     */
    private List<GroupLabelChild> child;

    public GroupLabelMsg() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GroupLabelChild> getChild() {
        return child;
    }

    public void setChild(List<GroupLabelChild> child) {
        this.child = child;
    }
}
