/*
 * Serializable part of a review entry. It holds a flag, info and description texts, an id and
 * name, an avatar, two nicknames, a user id, a method code, and answer info with its times. The
 * class has getters only and no constructor with arguments, so nothing here sets the fields; they
 * stay 0 or null unless something writes them from outside.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

public class ExamineFragmentDataMsgListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 标示
     */
    private int flag;
    /**
     * 信息
     */
    private String info;
    /**
     * 描述
     */
    private String desc;

    private int id;

    private String name;
    private String avatar_small;
    private String nickname;
    private String gnickname;
    private String userid;

    /**
     * An int code returned as is; this class gives no meaning to its values.
     */
    private int method;
    /**
     * 应答信息
     */
    private String agreeinfo;
    /**
     * 应答时间
     */
    private String agreetime;
    /**
     * 时间
     */
    private String time;

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getGnickname() {
        return gnickname;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserid() {
        return userid;
    }

    public int getMethod() {
        return method;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

    public int getFlag() {
        return flag;
    }

    public String getAgreeinfo() {
        return agreeinfo;
    }

    public String getAgreetime() {
        return agreetime;
    }

    public String getName() {
        return name;
    }
}
