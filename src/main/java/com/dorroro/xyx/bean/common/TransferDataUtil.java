/*
 * Mutable holder for one in-app request's parameters, filled through setters and read back field
 * by field. Unlike most beans nearby it does not implement Serializable. So it cannot go into an
 * Intent as a Serializable extra and has to be passed as a plain object reference.
 */
package com.dorroro.xyx.bean.common;

/**
 * 界面内发请求时携带的参数: 请求标记、地址、两个id(按请求而定, 如文章/评论id)、开关量、文本内容。
 */
public class TransferDataUtil {

    private String flag;
    private String url;
    /**
     * groupId and packetId stay 0 unless set. Which of them a request fills is up to the caller,
     * so a 0 here may just mean unused.
     */
    private int groupId;
    private int packetId;
    /**
     * can defaults to false, and content and url default to null.
     */
    private boolean can;
    private String content;

    public TransferDataUtil() {
        super();
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPacketId() {
        return packetId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public boolean isCan() {
        return can;
    }

    public void setCan(boolean can) {
        this.can = can;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
