/*
 * Serializable bean for a card sent in chat. The card is converted with Gson, which by default
 * uses field names as JSON keys. So renaming a field changes the message format and stops older
 * stored card bodies from filling that field.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

/**
 * 聊天中发送的名片(消息类型7), 以Gson串作为消息内容收发:
 * 类型、id(用户id或群id)、账号、昵称、头像、星易讯号、消息id、附言。
 */
public class BusinessCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 名片类型: 1 个人名片, 2 群名片, 3 星团名片 */
    private int type;
    /**
     * Read type first. For type 1 this is a user id; for types 2 and 3 it is a group id.
     */
    private int id;
    private String userId;
    private String nickName;
    private String userHead;
    /**
     * The field is xYXNumber while its accessors are getXYXNumber and setXYXNumber. Gson reads the
     * field, so the JSON key is xYXNumber.
     */
    private String xYXNumber;
    private String msgId;
    /**
     * Optional note shown with the card; null when none was written.
     */
    private String leaveMessage;

    public BusinessCardInfo() {
        super();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getXYXNumber() {
        return xYXNumber;
    }

    public void setXYXNumber(String xYXNumber) {
        this.xYXNumber = xYXNumber;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }
}
