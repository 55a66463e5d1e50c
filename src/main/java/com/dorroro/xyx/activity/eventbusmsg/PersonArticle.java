/*
 * Plain data holder for a published personal article event, carrying user id, article id, category
 * id, title and content. It has a no-argument constructor and a getter and setter for each field.
 */
package com.dorroro.xyx.activity.eventbusmsg;

/**
 * 个人文章发表成功后通过EventBus发送的事件(UploadService -> CommunityFragment)。
 */
public class PersonArticle {

    private String userid;
    /**
     * article_id is an Integer and may be null, while category_id is a primitive that defaults to
     * 0.
     */
    private Integer article_id;
    private int category_id;
    private String title;
    private String content;

    public PersonArticle() {
        super();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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
