/*
 * Request body for publishing a group notice: the target groupid, a title, an image url, the text
 * content and a NoticesListMsgNoticeScope naming who receives it. Each field is set separately
 * through its setter and is not checked. An unset scope, image or title stays null, and groupid
 * stays 0.
 */
package com.dorroro.xyx.bean.service;

/**
 * 发布群公告的请求。
 */
public class ReleaseNoticeMsg {

    private int groupid;
    private String title;
    private String imgurl;
    private String content;
    private NoticesListMsgNoticeScope scope;

    public ReleaseNoticeMsg() {
        super();
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoticesListMsgNoticeScope getScope() {
        return scope;
    }

    public void setScope(NoticesListMsgNoticeScope scope) {
        this.scope = scope;
    }
}
