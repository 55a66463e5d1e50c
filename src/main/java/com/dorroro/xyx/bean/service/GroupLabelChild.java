/*
 * Holds one label name inside a category. The name stays null until set and is not checked.
 */
package com.dorroro.xyx.bean.service;

/**
 * 标签分类下的一个标签。
 */
public class GroupLabelChild {

    private String name;

    public GroupLabelChild() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
