/*
 * Cache entry that pairs a video's cover image with its duration text.
 */
package com.dorroro.xyx.bean.adapter;

import android.graphics.drawable.BitmapDrawable;

/**
 * 视频封面缓存项: 封面图和视频时长文字。
 */
public class VideoCoverInfo {

    /**
     * Set only by the constructor and has no setter, while the time text can be replaced later.
     */
    private BitmapDrawable cover;
    private String time;

    public VideoCoverInfo(BitmapDrawable cover, String time) {
        super();
        this.cover = cover;
        this.time = time;
    }

    public BitmapDrawable getCover() {
        return cover;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
