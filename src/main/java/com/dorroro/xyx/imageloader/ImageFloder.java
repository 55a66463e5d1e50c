/*
 * Describes one album folder for a media picker: its path, cover image path, display name, item
 * count, and a selection flag and a type flag. setDir derives the name from the path. The
 * two-argument constructor sets the name directly and leaves dir null.
 */
package com.dorroro.xyx.imageloader;

/**
 * 相册里的一个文件夹（或"全部图片"/"全部视频"这样的虚拟文件夹）
 */
public class ImageFloder {
    /**
     * 图片的文件夹路径
     */
    private String dir;
    /**
     * 第一张图片的路径（封面）
     */
    private String firstImagePath;
    /**
     * 文件夹的名称
     */
    private String name;
    /**
     * 图片（视频）的数量
     */
    private int count;
    /**
     * 是否当前选中的文件夹
     */
    private boolean selected;
    /**
     * 是否是"全部视频"文件夹
     */
    private boolean picture;

    /**
     * Leaves the name null until setDir is called.
     */
    public ImageFloder() {
    }

    public ImageFloder(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getDir() {
        return dir;
    }

    /**
     * 设置路径，名称取路径最后一段
     */
    public void setDir(String dir) {
        this.dir = dir;
        // For example, "/sdcard/DCIM/Camera" gives "Camera", and a path with no "/" gives
        // lastIndexOf -1, so the whole string becomes the name; a null dir throws
        // NullPointerException.
        int lastIndexOf = this.dir.lastIndexOf("/");
        this.name = this.dir.substring(lastIndexOf + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }
}
