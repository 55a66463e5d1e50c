/*
 * Article content made of a video flag, a cover image, a video address and an html desc, all
 * mutable with no checks.
 */
package com.dorroro.xyx.bean.service;

/**
 * 文章内容(content字段中的json串): 是否视频、封面、视频地址、图文html。
 */
public class VideoCommunity {

    private boolean isVideo;
    private String image;
    private String video;
    private String desc;

    public VideoCommunity() {
        super();
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * There are two overloads named setVideo. The boolean one sets the isVideo flag and the String
     * one sets the video address, so the argument type decides which field changes.
     */
    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
