/*
 * Maps the msg_index_info table, which holds one index row per message. Each row carries a global
 * long id, the message id and user, create and receive times, read and send flags, weight, display
 * time, type, a content string, a collect flag, an extension string, a state and a server-side id.
 * The msg_id column has the same name and type as the msg_id column in the per-kind body tables.
 * Most flags are stored as ints, and only collect is a boolean. The full constructor sets every
 * column except msg_svrid, which must be supplied afterward through setMsgsvrId.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "msg_index_info")
public class MsgIndexInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies compatible across compatible edits to the
     * class.
     */
    private static final long serialVersionUID = 7087734420248142998L;

    /**
     * The key here is a long, while the body tables use int keys.
     */
    @Column(name = "id", isId = true)
    private long id;               //全局ID
    @Column(name = "msg_id")
    private String msgId;           //消息ID
    @Column(name = "user_id")
    private long userId;           //用户ID
    @Column(name = "create_time")
    private long createTime;        //创建时间
    @Column(name = "recv_time")
    private long recvTime;        //接收时间
    /**
     * isRead and isSend are plain ints. This class sets no rule on their values, so any int is
     * accepted.
     */
    @Column(name = "is_read")
    private int isRead;            //消息是否已读
    @Column(name = "score")
    private int score;           //消息权重
    @Column(name = "show_time_second")
    private int showTimeSecond;    //消息显示时间
    @Column(name = "is_send")
    private int isSend;            //是否是发送消息
    @Column(name = "msg_type")
    private int msgType;           //消息类型
    @Column(name = "msg_content")
    private String msgContent;       //消息内容
    @Column(name = "collect")
    private boolean collect;        //是否收藏
    @Column(name = "msg_ext")
    private String msgExt;               //消息扩展字段
    @Column(name = "msg_state")
    private int msgState;          //消息状态
    /**
     * No constructor parameter feeds this field. It is "" after the full constructor and null
     * after the no-argument one until setMsgsvrId is called.
     */
    @Column(name = "msg_svrid")
    private String msgsvrId;         //消息服务器ID
    /**
     * @param id            全局ID 1
     * @param msgId         消息ID 2
     * @param userId        用户ID 3
     * @param createTime    创建时间 4
     * @param recvTime      接收时间 5
     * @param isRead        消息是否已读 6
     * @param score         消息权重 7
     * @param showTimeSecond 消息显示时间 8
     * @param isSend        是否是发送消息 9
     * @param msgType       消息类型 10
     * @param msgContent    消息内容 11
     * @param collect       是否收藏 12
     * @param msgExt        消息扩展字段 13
     * @param msgState      消息状态 14
     */
    public MsgIndexInfo(long id, String msgId, long userId, long createTime,
                        long recvTime, int isRead, int score, int showTimeSecond,
                        int isSend, int msgType, String msgContent,
                        boolean collect, String msgExt, int msgState) {
        // The fourteen parameters follow field order and match the numbering in the comment above.
        // Each one is copied straight into its field.
        super();
        this.id = id;
        this.msgId = msgId;
        this.userId = userId;
        this.createTime = createTime;
        this.recvTime = recvTime;
        this.isRead = isRead;
        this.score = score;
        this.showTimeSecond = showTimeSecond;
        this.isSend = isSend;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.collect = collect;
        this.msgExt = msgExt;
        this.msgState = msgState;
        // Starting msgsvrId at "" means code reached through this constructor gets a non-null
        // string from getMsgsvrId.
        this.msgsvrId = "";
    }

    /**
     * Leaves every field at its default of 0, false or null, including msgsvrId, which is null
     * here.
     */
    public MsgIndexInfo() {

    }

    /**
     * @param msgsvrId the msgsvrId to set
     */
    public void setMsgsvrId(String msgsvrId) {
        this.msgsvrId = msgsvrId;
    }

    /**
     * @return the msgsvrId
     */
    public String getMsgsvrId() {
        return msgsvrId;
    }

    /**
     * @param msgState the msgState to set
     */
    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    /**
     * @return the msgState
     */
    public int getMsgState() {
        return msgState;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getShowTimeSecond() {
        return showTimeSecond;
    }

    public void setShowTimeSecond(int showTimeSecond) {
        this.showTimeSecond = showTimeSecond;
    }

    public int getIsSend() {
        return isSend;
    }

    /**
     * The parameter is a short, while the field and getIsSend use int. An int argument needs a
     * cast, as in setIsSend((short) 1), so values outside the short range can be set only through
     * the constructor.
     */
    public void setIsSend(short isSend) {
        this.isSend = isSend;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Like setIsSend, this takes a short and widens it into the int field, so setMsgType((short)
     * 3) stores 3.
     */
    public void setMsgType(short msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getMsgExt() {
        return msgExt;
    }

    public void setMsgExt(String msgExt) {
        this.msgExt = msgExt;
    }

    /**
     * The debug string lists most columns but leaves out msgContent and msgState.
     */
    @Override
    public String toString() {
        return "MsgIndexInfo [id=" + id + ", msgId=" + msgId + ", msgsvrid=" + msgsvrId + ", userId=" + userId
                + ", createTime=" + createTime + ", recvTime=" + recvTime + ", isRead=" + isRead + ", score=" + score
                + ", showTimeSecond=" + showTimeSecond + ", isSend=" + isSend + ", msgType=" + msgType
                + ", collect=" + collect + ", msgExt=" + msgExt + "---" + getIsSend() + "]";
    }


}
