/*
 * Plain serializable bean for the star group or author behind an article. Every field stays 0 or
 * null until set, and no value is checked.
 */
package com.dorroro.xyx.bean.common;

import java.io.Serializable;

/**
 * 文章的来源星团(或作者): 星团id、名称、头像、星团号。
 */
public class StarGroupArticleAuthor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * starmapid is an int key while starmapnum is a separate String. Leading zeros or non-digit
     * characters in the number survive because it is not parsed.
     */
    private int starmapid;
    private String name;
    private String avatarurl;
    private String starmapnum;

    public StarGroupArticleAuthor() {
        super();
    }

    public int getStarmapid() {
        return starmapid;
    }

    public void setStarmapid(int starmapid) {
        this.starmapid = starmapid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getStarmapnum() {
        return starmapnum;
    }

    public void setStarmapnum(String starmapnum) {
        this.starmapnum = starmapnum;
    }
}
