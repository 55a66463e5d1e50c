/*
 * Holds one comment on a timeline post as a plain bean: ids, text, creation time, the commenter,
 * an attached resource, and a nested TimeAxisReply for the post being commented on. Every field
 * has a matching getter and setter, and nothing is validated, so fields keep their defaults (0 or
 * null) until they are set.
 */
package com.dorroro.xyx.bean.service.timeaxis;

import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;

/**
 * 时间轴中的一条评论(回复)。
 */
public class TimeAxisReply {

    private int commentid;
    private int momentsid;
    private String content;
    /**
     * The creation time is kept as a raw string, with no parsing or format check.
     */
    private String create_time;
    private NewThingsListMsgSenduser user;
    private NewThingsListMsgContentResource resource;
    /** 被评论的新鲜事: 发布人(user)、新鲜事id和资源 */
    private TimeAxisReply publisherInfo;

    /**
     * The no-argument constructor leaves every field at its default, so the object is filled only
     * through the setters.
     */
    public TimeAxisReply() {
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

    public NewThingsListMsgSenduser getUser() {
        return user;
    }

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

    public NewThingsListMsgContentResource getResource() {
        return resource;
    }

    public void setResource(NewThingsListMsgContentResource resource) {
        this.resource = resource;
    }

    /**
     * Returns null when no commented post has been attached.
     */
    public TimeAxisReply getPublisherInfo() {
        return publisherInfo;
    }

    /**
     * Because publisherInfo has the same type as its owner, chains of any depth can be built;
     * nothing here limits the depth or prevents a cycle, so code that walks the chain must bound
     * itself.
     */
    public void setPublisherInfo(TimeAxisReply publisherInfo) {
        this.publisherInfo = publisherInfo;
    }
}
