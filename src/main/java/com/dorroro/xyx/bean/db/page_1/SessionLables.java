/*
 * Maps one session's ordering and type data to a row of session_lables, keyed by sessionId. The
 * fields are plain columns, and the accessors pass values through. The exceptions are the boxed
 * Boolean in the constructor and getIsTop, and the short chatType argument that widens into the
 * int field.
 */
package com.dorroro.xyx.bean.db.page_1;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * TABLE ：session_lables 与session_list消息列表是一对一匹配表
 */

@Table(name = "session_lables")
public class SessionLables {
    @Column(name = "session_id", isId = true)
    private int sessionId;
    @Column(name = "index")
    private long index;//位置  消息列表顶置时参考本index ,当2条以上时：取出最新的INDEX=CUR, 该位置原先为下一个（若存在）会话INDEX=0；CUR的INDEX=TOP（2条以上，2条暂INDEX=1/0,逐条递减）
    @Column(name = "is_top")
    private boolean isTop;//true为置顶，false为不置顶
    @Column(name = "chat_type")
    private int chatType;//区分会话类型：PRIVATE=单聊 GROUP=群聊
    @Column(name = "index_id")
    private long indexId;//角标id //只拉新角标自增
    /**
     * Held as one opaque string; nothing in this class splits it or checks its separators.
     */
    @Column(name = "msg_id_deque")
    private String msgIdDeque;//存放msgid,"+"and""-作分隔存放msgid

    public SessionLables() {
    }

    /**
     * isTop is a Boolean unboxed into a primitive field, so passing null throws
     * NullPointerException. chatType arrives as a short and widens to int without loss.
     */
    public SessionLables(int sessionId, long index, Boolean isTop, short chatType, long indexId, String msgIdDeque) {
        this.sessionId = sessionId;
        this.index = index;
        this.isTop = isTop;
        this.chatType = chatType;
        this.indexId = indexId;
        this.msgIdDeque = msgIdDeque;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    /**
     * Boxes the primitive field, so it never returns null even though the return type allows it.
     */
    public Boolean getIsTop() {
        return isTop;
    }

    /**
     * Same unboxing as the constructor: a null argument throws NullPointerException here.
     */
    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getIndexId() {
        return indexId;
    }

    public void setIndexId(long indexId) {
        this.indexId = indexId;
    }

    public String getMsgIdDeque() {
        return msgIdDeque;
    }

    public void setMsgIdDeque(String msgIdDeque) {
        this.msgIdDeque = msgIdDeque;
    }
}
