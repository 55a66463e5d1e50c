/*
 * One comment with its own ids, floor, text, creation time, like state and count, its author as
 * NewThingsListMsgSenduser and, for replies, the answered comment as DynamicCommListReply. Both
 * pcommentid and reply describe the same parent, one as an id and one as a nested object, and
 * nothing here keeps them in step. The class is Serializable, but neither the user nor the reply
 * field is transient. Writing it therefore works only if those two types are serializable as well.
 */
package com.dorroro.xyx.bean.service.dynamic;

import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import java.io.Serializable;

/**
 * 动态/文章的一条评论。
 */
public class DynamicArrayStarcommentCommList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int commentid;
    private int momentsid;
    /** 被回复的评论id */
    private int pcommentid;
    private int floor;
    private String content;
    /**
     * The time is kept as a String, and nothing here parses it.
     */
    private String create_time;
    /**
     * Islike and likecount are independent fields: changing one does not update the other. A
     * caller that toggles the like state must also adjust the count.
     */
    private boolean islike;
    private int likecount;
    private NewThingsListMsgSenduser user;
    /** 被回复的评论 */
    private DynamicCommListReply reply;

    public DynamicArrayStarcommentCommList() {
        super();
    }

    public int getCommentid() {
        return commentid;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public int getMomentsid() {
        return momentsid;
    }

    public void setMomentsid(int momentsid) {
        this.momentsid = momentsid;
    }

    public int getPcommentid() {
        return pcommentid;
    }

    public void setPcommentid(int pcommentid) {
        this.pcommentid = pcommentid;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isIslike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public NewThingsListMsgSenduser getUser() {
        return user;
    }

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

    public DynamicCommListReply getReply() {
        return reply;
    }

    public void setReply(DynamicCommListReply reply) {
        this.reply = reply;
    }
}
