/*
 * Describes a group's header: description, avatar link, id, labels, name, parent id, member count,
 * QR code text and join-verification mode. It is Serializable with a fixed serialVersionUID of 1,
 * so the stream identifier does not change on recompiling, and the List stored in labels must
 * itself be serializable for writing to succeed.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;
import java.util.List;

public class GroupPageMsgHead implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 群简介 */
    private String about;
    /** 群头像 */
    private String avatarurl;
    /** 群id */
    private int groupid;
    /** 群标签(可能多个) */
    private List<String> labels;
    /** 群名称 */
    private String name;
    /**
     * No constructor takes it; it is set only through setParentid and stays 0 otherwise.
     */
    private int parentid;

    /** 群人数 */
    private String num;
    /** iOS二维码未使用 */
    private String qrcode;

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    /** 群验证方式 */
    private String verify;

    public GroupPageMsgHead() {

    }

    /**
     * Sets every field except parentid, which stays 0; the label list is stored by reference, not
     * copied.
     */
    public GroupPageMsgHead(String about, String avatarurl, int groupid, List<String> lables, String name,
                            String num, String qrcode, String verify) {
        this.about = about;
        this.avatarurl = avatarurl;
        this.groupid = groupid;
        this.labels = lables;
        this.name = name;
        this.num = num;
        this.qrcode = qrcode;
        this.verify = verify;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    /**
     * Returns the stored labels list itself, so changes made through it alter this header.
     */
    public List<String> getLables() {
        return labels;
    }

    public void setLables(List<String> lables) {
        this.labels = lables;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The member count is held as a String, not a number.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
