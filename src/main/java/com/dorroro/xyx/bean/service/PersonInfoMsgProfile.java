/*
 * Plain mutable holder for another user's profile: a numeric id, a userid string, name, avatar
 * address, signature, phonenum, num, verify and qrcode strings, and a nested area. Each field
 * starts at its Java default, 0 or null, and changes only through its setter. No values are
 * checked.
 */
package com.dorroro.xyx.bean.service;

/**
 * 他人资料页的个人信息。
 */
public class PersonInfoMsgProfile {

    /**
     * This numeric id is separate from the string userid, and nothing here links the two.
     */
    private int id;
    private String userid;
    private String name;
    private String avatarurl;
    private String signature;
    private String phonenum;
    private String num;
    private String verify;
    private String qrcode;
    /**
     * The field is spelled aera and shares its type and spelling with PersonalInfoMsgProfile.
     * Renaming it would change the key that any name-based json mapping uses.
     */
    private PersonalInfoMsgProfileArea aera;

    public PersonInfoMsgProfile() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public PersonalInfoMsgProfileArea getAera() {
        return aera;
    }

    public void setAera(PersonalInfoMsgProfileArea aera) {
        this.aera = aera;
    }
}
