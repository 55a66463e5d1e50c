/*
 * Request and reply body for creating or editing a group or star group. The five-argument
 * constructor fills only the descriptive fields: about, avatarurl, labels, name and type. groupid,
 * pgid and starmapid stay at 0 until their setters are called. All fields stay mutable through
 * setters.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 创建/修改群(星团)资料的请求与应答。
 */
public class GroupCreateGroupMsg {

    /**
     * groupid stays 0 for a new group until a value is set.
     */
    private int groupid;
    /** 父群id(创建子群时) */
    private int pgid;
    /**
     * starmapid is a separate int from groupid. Either may be 0 when unused.
     */
    private int starmapid;
    private String name;
    private String type;
    private String avatarurl;
    private String about;
    /**
     * Stored as the same List reference that was passed in. Later changes by the caller show
     * through.
     */
    private List<String> labels;

    public GroupCreateGroupMsg() {
        super();
    }

    /**
     * The parameter order is about, avatarurl, labels, name, type, which differs from the field
     * order. Swapping two String arguments still compiles but stores the values in the wrong
     * fields.
     */
    public GroupCreateGroupMsg(String about, String avatarurl, List<String> labels, String name, String type) {
        super();
        this.about = about;
        this.avatarurl = avatarurl;
        this.labels = labels;
        this.name = name;
        this.type = type;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getPgid() {
        return pgid;
    }

    public void setPgid(int pgid) {
        this.pgid = pgid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
