/*
 * Maps one live room to a row of news_mlive, with plain getters and setters for every column.
 * Identity is narrower than the row: equals and hashCode use only _id, uid and mlid. Two instances
 * that differ only in title, times or counts therefore match in sets and maps. toString prints
 * only part of the fields for logging.
 */
package com.dorroro.xyx.bean.db.page_1;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 服务器直播间实体
 */
@Table(name = "news_mlive")
public class NewsMLive {
    /**
     * Primary key column, and also one of the three fields that decide equality.
     */
    @Column(name = "_id", isId = true)
    private int _id;
    @Column(name = "uid")
    private int uid;//用户id
    @Column(name = "mlid")
    private int mlid;//直播间id
    @Column(name = "title")
    private String title;// 直播间标题
    @Column(name = "mlpic")
    private String mlpic;//直播间封面
    @Column(name = "begain_time")
    private long begainTime;//=开始时间
    @Column(name = "end_time")
    private long endTime;//=结束时间
    @Column(name = "create_time")
    private long createTime;//=创建时间
    /*接收时间*/
    @Column(name = "receive_time")
    private long receiveTime;
    @Column(name = "is_top")
    private boolean isTop;//是否置顶
    @Column(name = "is_top_time")
    private long istoptime;//置顶当前时间
    @Column(name = "msg_count")
    private int msgcount;//接收消息条数
    @Column(name = "userid")
    private String userid;
    @Column(name = "avatar")
    private String avatar;//微聊头像url
    @Column(name = "nickname")
    private String nickname;//微刊主昵称

    public NewsMLive() {
    }

    /**
     * Fifteen positional arguments in field order. Several neighbouring longs and ints share a
     * type, so a swap compiles silently.
     */
    public NewsMLive(int _id, int uid, int mlid, String title, String mlpic, long begainTime, long endTime, long createTime, long receiveTime, boolean isTop, long istoptime, int msgcount, String userid, String avatar, String nickname) {
        this._id = _id;
        this.uid = uid;
        this.mlid = mlid;
        this.title = title;
        this.mlpic = mlpic;
        this.begainTime = begainTime;
        this.endTime = endTime;
        this.createTime = createTime;
        this.receiveTime = receiveTime;
        this.isTop = isTop;
        this.istoptime = istoptime;
        this.msgcount = msgcount;
        this.userid = userid;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMlid() {
        return mlid;
    }

    public void setMlid(int mlid) {
        this.mlid = mlid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMlpic() {
        return mlpic;
    }

    public void setMlpic(String mlpic) {
        this.mlpic = mlpic;
    }

    public long getBegainTime() {
        return begainTime;
    }

    public void setBegainTime(long begainTime) {
        this.begainTime = begainTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public long getIstoptime() {
        return istoptime;
    }

    public void setIstoptime(long istoptime) {
        this.istoptime = istoptime;
    }

    public int getMsgcount() {
        return msgcount;
    }

    public void setMsgcount(int msgcount) {
        this.msgcount = msgcount;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The getClass comparison means a subclass instance never equals a NewsMLive. For example, two
     * unsaved objects, both with _id 0, uid 7 and mlid 3 but different titles, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsMLive that = (NewsMLive) o;

        return _id == that._id && uid == that.uid && mlid == that.mlid;
    }

    /**
     * Combines the same three fields as equals, so equal objects hash alike. With _id=1, uid=2,
     * mlid=3: 1*31+2=33, then 33*31+3=1026. Overflow wraps silently, as int arithmetic does.
     */
    @Override
    public int hashCode() {
        int result = _id;
        result = 31 * result + uid;
        result = 31 * result + mlid;
        return result;
    }

    /**
     * Omits title, istoptime, msgcount, avatar and nickname, and wraps the int uid and mlid in
     * quotes, so a logged line does not show the whole row.
     */
    @Override
    public String toString() {
        return "NewsMLive{" +
                "_id=" + _id +
                ", uid='" + uid + '\'' +
                ", mlid='" + mlid + '\'' +
                ", mlpic='" + mlpic + '\'' +
                ", begainTime=" + begainTime +
                ", endTime=" + endTime +
                ", createTime=" + createTime +
                ", receiveTime=" + receiveTime +
                ", isTop=" + isTop +
                ", userid='" + userid + '\'' +
                '}';
    }
}
