/*
 * Maps one conversation summary to a row of news_tab and can be passed through Java serialization.
 * The setters store values unchanged, and inCreaseMsgCount bumps the unread count in memory.
 * Equality and hashing ignore the primary key _id and the display fields. They compare only id,
 * msgType and whoReleaseMicroId, so two rows with those three values alike count as the same
 * conversation.
 */
package com.dorroro.xyx.bean.db.page_1;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**TABLE ：news_tab
 */
@Table(name = "news_tab")
public class NewsTab implements Serializable{
    /**
     * 序列化Id
     */
    private static final long serialVersionUID = -9090709584638829563L;
    /**
     * Primary key column, deliberately outside equals and hashCode, so a saved copy and an unsaved
     * copy of the same conversation still compare equal.
     */
    @Column(name = "_id",isId = true)
    private int _id;
    @Column(name = "url_avatar")
    private String urlAvatar;//圈子头像
    @Column(name = "msg_name")
    private String msgName;//圈子消息名
    @Column(name = "msg_content")
    private String msgContent;//消息内容
    @Column(name = "receive_time")
    private long receiveTime;//接收时间
    @Column(name = "msg_count")
    private int msgCount;//消息条数
    /**
     * A separate column from _id; it is one of the three fields used by equals and hashCode.
     */
    @Column(name = "id")
    private int id;
    @Column(name = "user_id")
    private String userId;//用户id
    @Column(name = "is_top")
    private boolean isTop;//true为置顶，false为不置顶
    @Column(name = "msg_type")
    private String msgType;
    @Column(name = "is_top_time")
    private long isTopTime;//置顶当前时间
    @Column(name = "is_no_disturb")
    private boolean isNoDisturb;// 会话详情是否免打扰
    /**
     * The field name differs from the column name who_release_id; only the annotation decides the
     * column. The value also takes part in equality.
     */
    @Column(name = "who_release_id")
    private int whoReleaseMicroId;//谁发布/原群主id,人物列表需要，新闻列表为0即可

    public NewsTab() {
    }

    /**
     * Thirteen positional arguments in field order; both booleans and several ints sit side by
     * side, so a swap compiles silently.
     */
    public NewsTab(int _id, String urlAvatar, String msgName, String msgContent, long receiveTime, int msgCount, int id, String userId, boolean isTop, String msgType, long isTopTime, boolean isNoDisturb, int whoReleaseMicroId) {
        this._id = _id;
        this.urlAvatar = urlAvatar;
        this.msgName = msgName;
        this.msgContent = msgContent;
        this.receiveTime = receiveTime;
        this.msgCount = msgCount;
        this.id = id;
        this.userId = userId;
        this.isTop = isTop;
        this.msgType = msgType;
        this.isTopTime = isTopTime;
        this.isNoDisturb = isNoDisturb;
        this.whoReleaseMicroId = whoReleaseMicroId;
    }

    public int getWhoReleaseMicroId() {
        return whoReleaseMicroId;
    }

    public void setWhoReleaseMicroId(int whoReleaseMicroId) {
        this.whoReleaseMicroId = whoReleaseMicroId;
    }

    public boolean isNoDisturb() {
        return isNoDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        isNoDisturb = noDisturb;
    }

    public long getIsTopTime() {
        return isTopTime;
    }

    public void setIsTopTime(long isTopTime) {
        this.isTopTime = isTopTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgContent() {
        return msgContent;
    }
    /**
     * Adds one only to the in-memory field; the table sees the new count only after the object is
     * saved again. At Integer.MAX_VALUE it wraps to a negative number.
     */
    public void inCreaseMsgCount() {
        this.msgCount++;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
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

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsTab newsTab = (NewsTab) o;

        if (id != newsTab.id) return false;
        if (whoReleaseMicroId != newsTab.whoReleaseMicroId) return false;
        return msgType != null ? msgType.equals(newsTab.msgType) : newsTab.msgType == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (msgType != null ? msgType.hashCode() : 0);
        result = 31 * result + whoReleaseMicroId;
        return result;
    }

    @Override
    public String toString() {
        return "NewsTab{" +
                "_id=" + _id +
                ", urlAvatar='" + urlAvatar + '\'' +
                ", msgName='" + msgName + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", receiveTime=" + receiveTime +
                ", msgCount=" + msgCount +
                ", id=" + id +
                ", userId='" + userId + '\'' +
                ", isTop=" + isTop +
                ", msgType='" + msgType + '\'' +
                ", isTopTime=" + isTopTime +
                ", isNoDisturb=" + isNoDisturb +
                ", whoReleaseMicroId=" + whoReleaseMicroId +
                '}';
    }
}
