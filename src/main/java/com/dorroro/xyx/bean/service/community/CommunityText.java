/*
 * Request content for a personal article. All three fields are Strings, and Strings are
 * serializable, so the whole object can go into an Intent extra. The no-argument constructor
 * leaves every field null. The three-argument constructor takes them in the order userid, title,
 * content.
 */
package com.dorroro.xyx.bean.service.community;

import java.io.Serializable;

/**
 * 发表个人文章的请求内容: 作者账号、标题、内容(VideoCommunity 的json串)。
 * 发表到星图时 userid 中放的是星图id。由编辑界面经 Intent 交给 UploadService。
 */
public class CommunityText implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String title;
    private String content;

    public CommunityText() {
        super();
    }

    public CommunityText(String userid, String title, String content) {
        super();
        this.userid = userid;
        this.title = title;
        this.content = content;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
