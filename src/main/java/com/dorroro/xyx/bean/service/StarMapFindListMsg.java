/*
 * One column of the discovery listing: a name plus a single StarMapFindListMsgContent object, not
 * a list. The content stays null until it is set through its setter.
 */
package com.dorroro.xyx.bean.service;

/**
 * 星图发现中的一个栏目。
 */
public class StarMapFindListMsg {

    private String name;
    private StarMapFindListMsgContent content;

    public StarMapFindListMsg() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StarMapFindListMsgContent getContent() {
        return content;
    }

    public void setContent(StarMapFindListMsgContent content) {
        this.content = content;
    }
}
