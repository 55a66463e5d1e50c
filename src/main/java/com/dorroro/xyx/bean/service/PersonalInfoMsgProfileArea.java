/*
 * Location item holding two coordinate strings and a site name. The coordinates can be set only
 * through the three-argument constructor, while site can also be read and changed later.
 */
package com.dorroro.xyx.bean.service;

/**
 * 个人资料中的地区。
 */
public class PersonalInfoMsgProfileArea {

    private String coordx;
    private String coordy;
    private String site;

    /**
     * This no-argument form leaves all three fields null.
     */
    public PersonalInfoMsgProfileArea() {
        super();
    }

    public PersonalInfoMsgProfileArea(String coordx, String coordy, String site) {
        super();
        this.coordx = coordx;
        this.coordy = coordy;
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
