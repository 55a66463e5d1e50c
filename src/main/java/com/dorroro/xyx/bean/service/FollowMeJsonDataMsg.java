/*
 * Data holder for the follow module with one string list kept in fanslist. getContactsList and
 * setContactsList read and replace that same list, and it stays null with the no-argument
 * constructor.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 关注模块,JsonData里面的内容
 *
 */
public class FollowMeJsonDataMsg {
    /**
     *  Data字段
     */
    private List<String> fanslist;

    public FollowMeJsonDataMsg(){

    }
    public FollowMeJsonDataMsg(List<String> fanslist) {
        super();
        this.fanslist = fanslist;
    }
    public List<String> getContactsList() {
        return fanslist;
    }
    public void setContactsList(List<String> fanslist) {
        this.fanslist = fanslist;
    }
}
