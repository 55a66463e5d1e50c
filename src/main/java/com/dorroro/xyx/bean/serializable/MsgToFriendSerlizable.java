/*
 * Serializable carrier for a message to a friend. It holds a SerializableMap payload of string
 * pairs, the sender and recipient ids, and a chat pattern, which is set only through its setter.
 * The whole object is written and read with Java serialization.
 */
package com.dorroro.xyx.bean.serializable;

import com.dorroro.xyx.bean.common.ChatPattern;

import java.io.Serializable;

/**
 * 发送给好友的消息数据,封装到一个类里面进行序列化
 *
 */
public class MsgToFriendSerlizable implements Serializable {

    /**
     * Fixed at 1, so streams written by one build still read in another while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private SerializableMap mSerializableMap;

    private int userID;
    private int toUserID;
    /**
     * Not set by the constructor and null until setChatPattern is called. When it is non-null it
     * is written with the object, so writing fails with NotSerializableException unless
     * ChatPattern is Serializable.
     */
    private ChatPattern chatPattern;

    /**
     * Stores the given map reference without copying it, so later changes to the map show in this
     * message.
     */
    public MsgToFriendSerlizable(SerializableMap mSerializableMap, int userID, int toUserID) {
        super();
        this.mSerializableMap = mSerializableMap;
        this.userID = userID;
        this.toUserID = toUserID;
    }

    public ChatPattern getChatPattern() {
        return chatPattern;
    }

    public void setChatPattern(ChatPattern chatPattern) {
        this.chatPattern = chatPattern;
    }

    public SerializableMap getmSerializableMap() {
        return mSerializableMap;
    }

    public void setmSerializableMap(SerializableMap mSerializableMap) {
        this.mSerializableMap = mSerializableMap;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getToUserID() {
        return toUserID;
    }

    public void setToUserID(int toUserID) {
        this.toUserID = toUserID;
    }
}
