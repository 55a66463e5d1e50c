/*
 * Pairs one head object with a list of body entries. Both start null and are replaced whole by
 * their setters, and the list is kept by reference.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class StarMapFindListMsgContent {
    /**
     * 星图发现的获取星图数据的方法接口
     */

    private StarMapFindListMsgContentHead head;
    private List<StarMapFindListMsgContentBody> body;

    public StarMapFindListMsgContentHead getHead() {
        return head;
    }

    public void setHead(StarMapFindListMsgContentHead head) {
        this.head = head;
    }

    public List<StarMapFindListMsgContentBody> getBody() {
        return body;
    }

    public void setBody(List<StarMapFindListMsgContentBody> body) {
        this.body = body;
    }



}
