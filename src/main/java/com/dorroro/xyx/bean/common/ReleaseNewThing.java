/*
 * Gathers everything one new post needs into one serializable object: text, location, visibility
 * range, who to remind, source data, media resource, local file paths and a video flag. The range,
 * remind and resource types are Serializable. The area and fromdata objects must be serializable
 * too, or Java serialization of this object fails when they are non-null. No field is checked or
 * given a default beyond null or false.
 */
package com.dorroro.xyx.bean.common;

import com.dorroro.xyx.bean.service.NTLMsgContentFromdata;
import com.dorroro.xyx.bean.service.NTLMsgContentRange;
import com.dorroro.xyx.bean.service.NTLMsgContentRemind;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.RnjDataMsgArea;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布新鲜事的内容, 由 ReleaseNewThingsActivity 经 Intent 交给 UploadService:
 * 先上传 imageSource 中的本地文件, 再把 resource 设为上传后的地址, 整个对象作为 data.msg 发给服务器。
 */
public class ReleaseNewThing implements Serializable {

    private static final long serialVersionUID = 1L;

    private String describe;
    private RnjDataMsgArea area;
    /**
     * Visibility for the post. When range is left null, nothing here fills in a default mode.
     */
    private NTLMsgContentRange range;
    private NTLMsgContentRemind remind;
    private NTLMsgContentFromdata fromdata;
    /**
     * Holds remote media addresses once they are known. Until setResource is called it stays null,
     * separate from the local paths in imageSource.
     */
    private NewThingsListMsgContentResource resource;
    /**
     * imageSource holds local file paths. The getter returns the stored list itself, so a caller
     * that adds or removes paths changes this object's list.
     */
    private ArrayList<String> imageSource;
    private boolean isVideo;

    public ReleaseNewThing() {
        super();
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public RnjDataMsgArea getArea() {
        return area;
    }

    public void setArea(RnjDataMsgArea area) {
        this.area = area;
    }

    public NTLMsgContentRange getRange() {
        return range;
    }

    public void setRange(NTLMsgContentRange range) {
        this.range = range;
    }

    public NTLMsgContentRemind getRemind() {
        return remind;
    }

    public void setRemind(NTLMsgContentRemind remind) {
        this.remind = remind;
    }

    public NTLMsgContentFromdata getFromdata() {
        return fromdata;
    }

    public void setFromdata(NTLMsgContentFromdata fromdata) {
        this.fromdata = fromdata;
    }

    public NewThingsListMsgContentResource getResource() {
        return resource;
    }

    public void setResource(NewThingsListMsgContentResource resource) {
        this.resource = resource;
    }

    public ArrayList<String> getImageSource() {
        return imageSource;
    }

    public void setImageSource(ArrayList<String> imageSource) {
        this.imageSource = imageSource;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        // Only records the flag. Nothing here checks that resource or imageSource match a video
        // rather than images.
        this.isVideo = isVideo;
    }
}
