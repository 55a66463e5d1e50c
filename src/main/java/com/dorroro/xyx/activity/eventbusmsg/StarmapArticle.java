/*
 * Plain data holder for a published star map article event, carrying star map id, article id,
 * category id, title and content. It has a no-argument constructor and a getter and setter for
 * each field.
 */
package com.dorroro.xyx.activity.eventbusmsg;

/**
 * 星图文章发表成功后通过EventBus发送的事件(UploadService -> CommunityStarMapFragment)。
 */
public class StarmapArticle {

    /**
     * starmapid is a primitive and reads 0 when never set, while article_id below may be null.
     */
    private int starmapid;
    private Integer article_id;
    private int category_id;
    private String title;
    private String content;

    public StarmapArticle() {
        super();
    }

    public int getStarmapid() {
        return starmapid;
    }

    public void setStarmapid(int starmapid) {
        this.starmapid = starmapid;
    }

    public Integer getArticle_id() {
        return article_id;
    }

    public void setArticle_id(Integer article_id) {
        this.article_id = article_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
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
