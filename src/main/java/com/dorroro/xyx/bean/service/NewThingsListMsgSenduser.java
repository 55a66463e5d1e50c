/*
 * Serializable bean for the sender of a post, article or comment.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

/**
 * 新鲜事/文章/评论的发送人: 用户id(聊天用的数字id)、账号、昵称、头像。
 */
public class NewThingsListMsgSenduser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and userid are independent fields. Setting one does not fill the other, and either may be
     * left at 0 or null.
     */
    private int id;
    private String userid;
    private String nickname;
    /**
     * Stored as a raw address string with no check.
     */
    private String avatar_small;

    public NewThingsListMsgSenduser() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }
}
