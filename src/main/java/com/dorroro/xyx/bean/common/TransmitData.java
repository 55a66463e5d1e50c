/*
 * Serializable bundle for a media pick: paths, a video flag and per-picture details. Serializing
 * it also needs the concrete List and Map classes and PictureInfo to be serializable.
 */
package com.dorroro.xyx.bean.common;

import com.dorroro.xyx.bean.adapter.PictureInfo;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 相册/录像界面之间通过Intent传递的选择结果: 文件路径、是否为视频、每张图片的选择信息。
 */
public class TransmitData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> paths;
    private boolean video;
    /**
     * Keyed by String and kept apart from paths. Nothing here keeps the map keys and the path list
     * in step when one of them changes.
     */
    private Map<String,PictureInfo> pictureInfosMap;

    public TransmitData() {
        super();
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public Map<String,PictureInfo> getPictureInfosMap() {
        return pictureInfosMap;
    }

    public void setPictureInfosMap(Map<String,PictureInfo> pictureInfosMap) {
        this.pictureInfosMap = pictureInfosMap;
    }
}
