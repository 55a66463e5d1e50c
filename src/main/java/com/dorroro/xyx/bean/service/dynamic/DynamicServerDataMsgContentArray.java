/*
 * Holds one feed item: its author or sending user, counters for likes, reads and comments, text
 * fields, an attached media resource, its starred comments and a collection id. Every field has a
 * plain getter and setter except the article text. getArticleContent fills in missing text lazily
 * from the resource: when the resource is of type 1, it builds image tags and stores the result so
 * later calls return it directly. A JSONObject can also be kept alongside the parsed fields.
 */
package com.dorroro.xyx.bean.service.dynamic;

import android.text.TextUtils;

import com.dorroro.xyx.bean.common.StarGroupArticleAuthor;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;

import java.io.Serializable;

import org.json.JSONObject;

public class DynamicServerDataMsgContentArray implements Serializable {
    private StarGroupArticleAuthor articleAuthor;
    private int category_id;
    private String articleContent;
    private int comment;
    private String describe;
    private boolean islike;
    private int likes;
    private int momentsid;
    private String publishtime;
    private int reads;
    private NewThingsListMsgContentResource resource;
    private boolean share;
    private DynamicArrayStarcomment starcomment;
    private NewThingsListMsgSenduser user;

    private JSONObject jsonContentObject;
    // 收藏id
    private int collection_id;

    public int getCollection_id() {
        return this.collection_id;
    }

    public void setCollection_id(int collection_id) {
        this.collection_id = collection_id;
    }

    public StarGroupArticleAuthor getArticleAuthor() {
        return this.articleAuthor;
    }

    public void setArticleAuthor(StarGroupArticleAuthor articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    public NewThingsListMsgSenduser getUser() {
        return this.user;
    }

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

    public int getCategory_id() {
        return this.category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    /**
     * Returns the stored text when it is non-empty. Otherwise, for a type-1 resource, it builds
     * the text from the images and caches it in articleContent. For any other type, or with no
     * resource, the field is left untouched, so null or an empty string comes back.
     */
    public String getArticleContent() {
        if (TextUtils.isEmpty(this.articleContent)) {
            if (this.resource != null) {
                // Starting from an empty string means a type-1 resource with no images caches an
                // empty string. TextUtils.isEmpty still treats that as empty, so the next call
                // rebuilds it.
                String content = "";
                if (1 == this.resource.getType()) {
                    // Each image becomes one tag, in list order. For example, images with urls a
                    // and b and indexes 0 and 1 give <img src="a" alt="flag0"><img src="b"
                    // alt="flag1">.
                    for (int i = 0; i < this.resource.getImages().size(); i++) {
                        NTLMsgContentResourceImages temImages = this.resource.getImages().get(i);
                        content = content + "<img src=\"" + temImages.getUrl() + "\" alt=\"flag" + temImages.getIndex() + "\">";
                    }
                    // Once cached, later calls skip the loop. A resource replaced through
                    // setResource afterwards is not reflected until setArticleContent clears the
                    // text.
                    this.articleContent = content;
                }
            }
        }
        return this.articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public int getComment() {
        return this.comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getDescribe() {
        return this.describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isIslike() {
        return this.islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public int getLikes() {
        return this.likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getMomentsid() {
        return this.momentsid;
    }

    public void setMomentsid(int momentsid) {
        this.momentsid = momentsid;
    }

    public String getPublishtime() {
        return this.publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public int getReads() {
        return this.reads;
    }

    public void setReads(int reads) {
        this.reads = reads;
    }

    public NewThingsListMsgContentResource getResource() {
        return this.resource;
    }

    public void setResource(NewThingsListMsgContentResource resource) {
        this.resource = resource;
    }

    public boolean isShare() {
        return this.share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public DynamicArrayStarcomment getStarcomment() {
        return this.starcomment;
    }

    public void setStarcomment(DynamicArrayStarcomment starcomment) {
        this.starcomment = starcomment;
    }

    public JSONObject getJsonContentObject() {
        return jsonContentObject;
    }

    public void setJsonContentObject(JSONObject jsonContentObject) {
        this.jsonContentObject = jsonContentObject;
    }
}
