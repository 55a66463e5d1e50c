/*
 * One selectable join option: a name plus a select flag that is false by default.
 */
package com.dorroro.xyx.bean.service;

/**
 * 加群验证方式中的一项。
 */
public class JoinGroupMethodMsgEntry {

    private String name;
    /**
     * Marks only this entry. Nothing here stops other entries in the same list from being selected
     * too.
     */
    private boolean select;

    public JoinGroupMethodMsgEntry() {
        super();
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
}
