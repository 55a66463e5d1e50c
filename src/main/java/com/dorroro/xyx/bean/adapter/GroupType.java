/*
 * Option in a group type chooser: a type name and a selected flag, both set by the constructor and
 * changeable later.
 */
package com.dorroro.xyx.bean.adapter;

/**
 * 群类型选项: 类型名称和是否选中。
 */
public class GroupType {

    private String typeName;
    /**
     * Only stored here. Nothing in this class keeps other options from being selected too.
     */
    private boolean select;

    public GroupType(String typeName, boolean select) {
        super();
        this.typeName = typeName;
        this.select = select;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
