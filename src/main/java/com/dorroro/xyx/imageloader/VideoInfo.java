/*
 * Plain bean for one local video file: path, thumbnail path, title, display name and MIME type.
 * All are strings that stay null until set, and nothing here checks that the paths exist.
 */
package com.dorroro.xyx.imageloader;

/**
 * 本机的一个视频文件（媒体库的一行，或扫描目录找到的文件）
 */
public class VideoInfo {
    /** 文件路径 */
    private String path;
    /** 缩略图路径 */
    private String thumbPath;
    /**
     * The title is stored separately from displayName, and the two are not kept in sync.
     */
    private String title;
    /** 文件名 */
    private String displayName;
    /**
     * Stored exactly as given, with no format check.
     */
    private String mimeType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
