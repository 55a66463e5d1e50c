/*
 * Serializable toplist entry holding a name, an int size and an avatar address. All three are
 * plain mutable fields with no checks.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

/**
 * 榜单中的一项: 名称、数量、头像。
 */
public class RankingListMsgTabToplist implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Because this is an int, an absent size reads as 0. Nothing rejects negative values.
     */
    private int size;
    private String avatarurl;

    public RankingListMsgTabToplist() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
