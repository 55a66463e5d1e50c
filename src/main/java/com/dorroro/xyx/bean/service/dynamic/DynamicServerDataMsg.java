/*
 * Outer layer of a personal post list reply. Its single content field holds the
 * DynamicServerDataMsgContent with the user and the posts.
 */
package com.dorroro.xyx.bean.service.dynamic;

/**
 * 个人动态列表的应答。
 */
public class DynamicServerDataMsg {

    private DynamicServerDataMsgContent content;

    public DynamicServerDataMsg() {
        super();
    }

    public DynamicServerDataMsgContent getContent() {
        return content;
    }

    public void setContent(DynamicServerDataMsgContent content) {
        this.content = content;
    }
}
