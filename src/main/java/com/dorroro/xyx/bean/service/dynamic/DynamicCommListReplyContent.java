/*
 * Serializable content of the comment being replied to. It has the same id, parent id, floor, text
 * and time fields as DynamicArrayStarcommentCommList, but no author, like data or further nested
 * reply. A reply chain held in these types therefore ends after one level.
 */
package com.dorroro.xyx.bean.service.dynamic;

import java.io.Serializable;

/**
 * 被回复评论的内容。
 */
public class DynamicCommListReplyContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private int commentid;
    private int momentsid;
    /**
     * The id of the comment that this replied-to comment answered. It reads 0 when unset because
     * it is an int.
     */
    private int pcommentid;
    private int floor;
    private String content;
    /**
     * Kept as a String, and not parsed here.
     */
    private String create_time;

    public DynamicCommListReplyContent() {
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
}
