/*
 * Serializable pair of position and address for one image in a resource.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

/**
 * 资源中的一张图片: 序号(从1开始)和地址。
 */
public class NTLMsgContentResourceImages implements Serializable {

    private static final long serialVersionUID = 1L;

    private int index;
    private String url;

    public NTLMsgContentResourceImages() {
        super();
    }

    /**
     * Nothing here checks that index starts at 1 or is unique. Under the 1-based rule, three
     * images carry 1, 2 and 3.
     */
    public NTLMsgContentResourceImages(int index, String url) {
        super();
        this.index = index;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
