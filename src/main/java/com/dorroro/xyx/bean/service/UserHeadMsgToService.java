/*
 * One type serves two shapes. A request built with (type, id) asks for head data. A reply or admin
 * item is filled through setters with userid, nickname, small avatar, name and usergroupid. Which
 * fields matter depends on where the object is used, and the rest stay null or 0.
 */
package com.dorroro.xyx.bean.service;

/**
 * 按id取头像昵称的请求与应答(type 为消息类型), 也用作组织架构中的管理员项(name 为用户组名)。
 */
public class UserHeadMsgToService {

    private String type;
    /**
     * This numeric id is set by the two-argument constructor and is separate from the string
     * userid.
     */
    private int id;
    private String userid;
    private String nickname;
    private String avatar_small;
    private String name;
    private int usergroupid;

    public UserHeadMsgToService() {
        super();
    }

    /**
     * Sets only type and id. Every reply field stays null or 0 until a setter fills it.
     */
    public UserHeadMsgToService(String type, int id) {
        super();
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUsergroupid() {
        return usergroupid;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }
}
