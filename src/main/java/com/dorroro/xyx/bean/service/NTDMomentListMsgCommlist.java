/*
 * Bean for one comment under a post: the comment, post and author ids, plus text, avatar, nickname
 * and creation time.
 */
package com.dorroro.xyx.bean.service;

/**
 * 新鲜事详情中的一条评论。
 */
public class NTDMomentListMsgCommlist {

    private int commentid;
    /**
     * momentsid links the comment to its post, while commentid identifies the comment itself.
     */
    private int momentsid;
    /**
     * Here userid is an int. In several other beans userid is an account String, so the two cannot
     * be swapped directly.
     */
    private int userid;
    private String content;
    private String headUrl;
    private String nickName;
    /**
     * Kept as a raw string. Nothing here parses it or checks its format.
     */
    private String create_time;

    public NTDMomentListMsgCommlist() {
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

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
