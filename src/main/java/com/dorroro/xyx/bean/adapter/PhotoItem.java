/*
 * Mutable holder for one photo's path and its last-modified time. Comparing items by that time
 * orders them by age.
 */
package com.dorroro.xyx.bean.adapter;

/**
 * 相册中的一张图片: 路径和最后修改时间(用于按时间排序)。
 */
public class PhotoItem {

    private String path;
    /**
     * Stored as a long, so items can be compared without parsing any date text.
     */
    private long lastModified;

    public PhotoItem(String path, long lastModified) {
        super();
        this.path = path;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
