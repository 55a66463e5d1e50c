/*
 * Mutable pair of an integer flag and a URL string, both set by the constructor and changeable
 * through setters.
 */
package com.dorroro.xyx.global.observer;

public class DataInfo {
    /**
     * The -1 default is always replaced, since the only constructor assigns flag.
     */
    private int flag = -1;
    private String headUrl;

    public DataInfo(int flag, String headUrl) {
        this.flag = flag;
        this.headUrl = headUrl;

    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
