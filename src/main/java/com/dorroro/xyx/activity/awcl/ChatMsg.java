/*
 * Serializable chat message value, passed between the chat list, local storage and intents. The
 * general constructor takes the type, state, sender, text, direction, time, sender display data
 * and chat pattern. A second constructor builds an outgoing type 10 message from a DynamicInfo.
 * setFromUserId keeps the string sender id and the numeric uId in step. Payloads for voice, file,
 * card and dynamic types are attached with setters after construction.
 */
package com.dorroro.xyx.activity.awcl;

import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.ChatVoicePath;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * 聊天消息（界面列表项、数据库记录与转发 Intent 之间传递的消息实体）
 *
 * type: 0 表情 1 文本 2 语音 3 图片 4 视频 5 图文 6 链接 7 名片 8 文件 9 位置 10 动态 11 微直播 12 隐藏消息
 * state: 0 发送中 1 成功 2 失败
 */
public class ChatMsg implements Serializable {

    /**
     * Fixed so that serialized copies stay readable after the class changes, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 本地数据库行 id，-1 表示尚未入库 */
    private long dbid = -1L;
    /** 客户端本地 msgid */
    private String msgId;
    /** 服务端 msgid */
    private String serverMsgId;
    private int orderMsgId;
    private int score;

    /**
     * No setter: the type is fixed by the constructor.
     */
    private int type;
    /**
     * Boxed, but both constructors and setState assign it from an int, so it is never null through
     * these paths.
     */
    private Integer state;
    private boolean isSend;
    private Date time;

    private String fromUserId;
    /** 发送者 uid，-1 表示未知 */
    private int uId = -1;
    private String fromUserName;
    private String fromUserAvatar;
    private String nickName;
    private String headUrl;

    private String content;
    private ChatVoicePath chatVoicePath;
    private ChatFilePath chatFilePath;
    private BusinessCardInfo businessCardInfo;
    private DynamicInfo dynamicInfo;

    private ChatPattern mChatPattern;

    /**
     * @param type       消息类型
     * @param state      消息状态
     * @param fromUserId 发送者 id
     * @param content    文本内容（其他类型的内容之后用对应的 set 方法赋值）
     * @param isSend     是否为自己发出的消息
     * @param time       消息时间
     * @param nickName   发送者昵称
     * @param headUrl    发送者头像
     * @param chatPattern 聊天模式
     */
    public ChatMsg(int type, int state, String fromUserId, String content, boolean isSend,
                   Date time, String nickName, String headUrl, ChatPattern chatPattern) {
        this.type = type;
        this.state = state;
        // Goes through the setter so that uId is derived at once. Example: "42" gives 42.
        setFromUserId(fromUserId);
        this.content = content;
        this.isSend = isSend;
        this.time = time;
        this.nickName = nickName;
        this.headUrl = headUrl;
        // The name and avatar start equal to nickName and headUrl, but their setters change only
        // these copies afterwards.
        this.fromUserName = nickName;
        this.fromUserAvatar = headUrl;
        this.mChatPattern = chatPattern;
    }

    /**
     * 转发动态用的消息（类型 10），由自己发出
     */
    public ChatMsg(DynamicInfo dynamicInfo) {
        // A forwarded dynamic is always an outgoing message in the sending state.
        this.type = 10;
        this.state = 0;
        this.isSend = true;
        this.dynamicInfo = dynamicInfo;
        // createTime is passed to Date as milliseconds; zero, a negative value or a null
        // dynamicInfo falls back to the current time.
        this.time = dynamicInfo != null && dynamicInfo.getCreateTime() > 0
                ? new Date(dynamicInfo.getCreateTime()) : new Date();
        // With a null dynamicInfo, msgId stays null; fromUserId is never set here, so uId stays -1
        // and the chat pattern stays null.
        if (dynamicInfo != null) {
            this.msgId = dynamicInfo.getMsgId();
        }
    }

    public long getDbid() {
        return dbid;
    }

    public void setDbid(long dbid) {
        this.dbid = dbid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(String serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public int getOrderMsgId() {
        return orderMsgId;
    }

    public void setOrderMsgId(int orderMsgId) {
        this.orderMsgId = orderMsgId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public Integer getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getIsSend() {
        return isSend;
    }

    public Date getTime() {
        return time;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    /**
     * 同时更新 uid（非数字的 id 记为 -1）
     */
    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
        // Starts at -1 so that null input, like unparseable input, leaves uId unknown.
        int id = -1;
        if (fromUserId != null) {
            try {
                // Trims first. Examples: " 42 " gives 42, "abc" gives -1, and "99999999999"
                // overflows int, throws and gives -1.
                id = Integer.parseInt(fromUserId.trim());
            } catch (NumberFormatException e) {
                id = -1;
            }
        }
        this.uId = id;
    }

    public int getUId() {
        return uId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ChatVoicePath getChatVoicePath() {
        return chatVoicePath;
    }

    public void setChatVoicePath(ChatVoicePath chatVoicePath) {
        this.chatVoicePath = chatVoicePath;
    }

    public ChatFilePath getChatFilePath() {
        return chatFilePath;
    }

    public void setChatFilePath(ChatFilePath chatFilePath) {
        this.chatFilePath = chatFilePath;
    }

    public BusinessCardInfo getBusinessCardInfo() {
        return businessCardInfo;
    }

    public void setBusinessCardInfo(BusinessCardInfo businessCardInfo) {
        this.businessCardInfo = businessCardInfo;
    }

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    /**
     * Set only by the general constructor; messages built from a DynamicInfo return null.
     */
    public ChatPattern getmChatPattern() {
        return mChatPattern;
    }
}
