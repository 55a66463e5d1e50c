/*
 * Serializable media part of a post or article. type selects between the images list and the
 * image-plus-video pair. Setting one kind does not clear the fields of the other, so all three may
 * be non-null at once.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;
import java.util.List;

/**
 * 新鲜事/文章的资源: 图片列表或视频。
 */
public class NewThingsListMsgContentResource implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1 图片(images), 2 视频(image 为封面, video 为视频地址) */
    private int type;
    /**
     * Cover image address for type 2. It stays null until set.
     */
    private String image;
    private String video;
    private List<NTLMsgContentResourceImages> images;

    public NewThingsListMsgContentResource() {
        super();
    }

    /**
     * Sets images and type only, in that parameter order. For type 2, image and video have to be
     * set separately through setters.
     */
    public NewThingsListMsgContentResource(List<NTLMsgContentResourceImages> images, int type) {
        super();
        this.images = images;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public List<NTLMsgContentResourceImages> getImages() {
        return images;
    }

    public void setImages(List<NTLMsgContentResourceImages> images) {
        this.images = images;
    }
}
