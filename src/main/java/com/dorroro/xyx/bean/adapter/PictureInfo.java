/*
 * Holder for one picked picture and how it is to be sent: whether it is sent, whether the original
 * file is used, its path and its size as text. All four values are set by the constructor and can
 * be changed later.
 */
package com.dorroro.xyx.bean.adapter;

import java.io.Serializable;

/**
 * 选中的图片: 是否发送原图、图片路径、是否发送、文件大小文字。
 * 随 TransmitData 通过 Intent 传递, 所以需要 Serializable。
 */
public class PictureInfo implements Serializable {

    /**
     * A fixed version id, so serialised instances keep reading back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private boolean sendOriginal;
    private String picturePath;
    /**
     * Whether the picture is chosen to be sent, separate from sendOriginal, which picks the
     * full-size file.
     */
    private boolean send;
    /**
     * Ready-to-show text rather than a number, so it cannot be used to compute sizes.
     */
    private String pictureSize;

    public PictureInfo(boolean sendOriginal, String picturePath, boolean send, String pictureSize) {
        super();
        this.sendOriginal = sendOriginal;
        this.picturePath = picturePath;
        this.send = send;
        this.pictureSize = pictureSize;
    }

    public boolean isSendOriginal() {
        return sendOriginal;
    }

    public void setSendOriginal(boolean sendOriginal) {
        this.sendOriginal = sendOriginal;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }
}
