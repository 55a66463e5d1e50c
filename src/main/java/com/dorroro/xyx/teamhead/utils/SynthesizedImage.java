/*
 * Wraps a TeamHeadSynthesizer with a preset size, background colour, default image and gap. Its
 * setters return this, so a caller can chain calls to pass image URLs, adjust settings and start
 * load. It also reads back the save callback or the path of the combined image.
 */
package com.dorroro.xyx.teamhead.utils;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.teamhead.support.TeamHeadSynthesizer;

import java.util.List;

/**
 * 多图合成类（封装方便调用）
 */
public class SynthesizedImage {

    /**
     * 图片单独尺寸
     */
    int imageSize = 80;
    /**
     * 合成图背景颜色
     */
    int synthesizedBg = 0xdfdfdf;
    /**
     * 默认头像
     */
    int defaultImageResId = R.drawable.ic_launcher;

    /**
     * 合成图间隙
     */
    int imageGap = 6;

    TeamHeadSynthesizer teamHeadSynthesizer;

    public SynthesizedImage(Context ctx) {
        init(ctx);
    }

    /**
     * The preset fields are read only here, so changing them after construction does not reach the
     * synthesizer; use the setter methods instead.
     */
    private void init(Context ctx){
        teamHeadSynthesizer = new TeamHeadSynthesizer(ctx, null);
        teamHeadSynthesizer.setMaxWidthHeight(imageSize, imageSize);
        teamHeadSynthesizer.setDefaultImage(defaultImageResId);
        teamHeadSynthesizer.setBgColor(synthesizedBg);
        teamHeadSynthesizer.setGap(imageGap);
    }

    /**
     * Replaces the URL list held in the synthesizer's image data; returns this so calls chain,
     * e.g. displayImage(urls).load().
     */
    public SynthesizedImage displayImage(List<String> imageList) {
        teamHeadSynthesizer.getMultiImageData().setImageUrls(imageList);
        return this;
    }

    public SynthesizedImage defaultImage(int resId) {
        teamHeadSynthesizer.setDefaultImage(resId);
        return this;
    }

    public SynthesizedImage synthesizedWidthHeight(int iWidth, int iHeight) {
        teamHeadSynthesizer.setMaxWidthHeight(iWidth, iHeight);
        return this;
    }

    public SynthesizedImage load(){
        teamHeadSynthesizer.load();
        return this;
    }

    public TeamHeadSynthesizer.SaveImgCallbak getSaveImgCallbak() {
        return teamHeadSynthesizer.getSaveImgCallbak();
    }

    public SynthesizedImage setSaveImgCallbak(TeamHeadSynthesizer.SaveImgCallbak callbak) {
        teamHeadSynthesizer.setSaveImgCallbak(callbak);
        return this;
    }

    public String getMultImgPath(){
        return teamHeadSynthesizer.getStrMultiImagePath();
    }
}
