/*
 * Immutable holder for a user's id, nickname and avatar URL; it is Serializable with a fixed
 * version id, so serialized copies stay compatible while the fields are unchanged.
 */
package com.dorroro.xyx.cache;

import java.io.Serializable;

/**
 * 用户 id、昵称、头像地址(IdNameUrlCache 缓存的内容)
 */
public class IdNameUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String nickname;
    private String headUrl;

    public IdNameUrl(int id, String nickname, String headUrl) {
        this.id = id;
        this.nickname = nickname;
        this.headUrl = headUrl;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
