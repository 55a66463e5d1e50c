/*
 * Mutable holder for one playback item: title, video address, cover address and whether the user
 * may delete it.
 */
package com.dorroro.xyx.bean.adapter;

/**
 * 播放任务信息: 标题、视频地址、封面地址、是否可删除。
 * (不是 bean.db.message.VideoInfo)
 */
public class VideoInfo {

    private String title;
    private String url;
    private String imageUrl;
    /**
     * False by default, so an item is not deletable unless setCanDelete(true) is called.
     */
    private boolean canDelete;

    public VideoInfo() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }
}
