/*
 * Maps one public group entry to a row of common_group_info. The _id column is the primary key and
 * is separate from the id column that the accessors expose. No accessor reads or writes _id, so
 * code outside the class can set it only through the full constructor. Once an instance is built,
 * only the other fields change through setters.
 */
package com.dorroro.xyx.bean.db.page_1;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 公共圈子
 */
@Table(name = "common_group_info")
public class CommonGroupChatInfo {
    /**
     * Primary key column; it is distinct from id below, and the two are never synchronized here.
     */
    @Column(name = "_id", isId = true)
    private int _id;
    @Column(name = "id")
    private int id;//id号
    @Column(name = "group_id")
    private String groupId;//圈子id号
    @Column(name = "url_avatar")
    private String urlAvatar;//头像
    @Column(name = "group_name")
    private String groupName;//名字
    @Column(name = "receive_time")
    private long receiveTime;//接收时间

    public CommonGroupChatInfo() {
    }

    /**
     * Arguments are positional; _id and id are both ints, so swapping them compiles but changes
     * which value becomes the key.
     */
    public CommonGroupChatInfo(int _id, int id, String groupId, String urlAvatar, String groupName, long receiveTime) {
        this._id = _id;
        this.id = id;
        this.groupId = groupId;
        this.urlAvatar = urlAvatar;
        this.groupName = groupName;
        this.receiveTime = receiveTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
