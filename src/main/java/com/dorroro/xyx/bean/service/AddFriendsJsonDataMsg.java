/*
 * Request body holding one account id, set at construction, with no getter or setter.
 */
package com.dorroro.xyx.bean.service;

/**
 * 申请加好友/关注某人时的请求内容: 对方账号。
 */
public class AddFriendsJsonDataMsg {

    private String userid;

    public AddFriendsJsonDataMsg(String userid) {
        super();
        this.userid = userid;
    }
}
