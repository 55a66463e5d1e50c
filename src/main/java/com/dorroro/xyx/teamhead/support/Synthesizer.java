/*
 * Declares an image synthesizer's steps: loading the image list, combining it into one Bitmap, and
 * drawing onto a Canvas.
 */
package com.dorroro.xyx.teamhead.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 合成器接口
 */
public interface Synthesizer {

    /**
     * 异步初始图片加载显示队列
     */
    boolean asyncLoadImageList();

    /**
     * 合成图片
     */
    Bitmap synthesizeImageList();

    void drawDrawable(Canvas canvas);
}
