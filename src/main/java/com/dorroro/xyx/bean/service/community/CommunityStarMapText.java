/*
 * Request content for a star map article: starmapid, title and content. All three are fixed at
 * construction, and the class has no getters or setters.
 */
package com.dorroro.xyx.bean.service.community;

/**
 * 发表星图文章的请求内容: 星图id、标题、内容。
 */
public class CommunityStarMapText {

    private int starmapid;
    private String title;
    private String content;

    public CommunityStarMapText(int starmapid, String title, String content) {
        super();
        this.starmapid = starmapid;
        this.title = title;
        this.content = content;
    }
}
