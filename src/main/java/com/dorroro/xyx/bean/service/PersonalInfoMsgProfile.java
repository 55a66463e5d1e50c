/*
 * Request and reply profile layer in which every item is optional: a caller fills only what it
 * wants fetched or changed. The two inner classes are non-static, so they can only be created
 * through an existing instance, for example outer.new PersonalInfoMsgProfileAvatar(big, small).
 * Qrcode, voice, identification, sex, age, birthday, interest and trade have setters only. Code
 * can therefore send them, but cannot read them back through this class.
 */
package com.dorroro.xyx.bean.service;

import java.util.ArrayList;

/**
 * 个人资料(api/userprofile/getbatch 与 setbatch 的 profile 层)。
 * 请求时只填要取或要改的项, 其余项保持 null, Gson 不输出 null 项, 所以数值项也用 Integer。
 */
public class PersonalInfoMsgProfile {

    private PersonalInfoMsgProfileAvatar avatar;
    private String nickname;
    private String signature;
    private PersonalInfoMsgProfileArea aera;
    private Integer level;
    private String xyxn;
    private String phone;
    private String qrcode;
    private String voice;
    private PersonalInfoMsgProfileIdentification identification;
    private Integer heat;
    private Integer sex;
    private Integer age;
    private String birthday;
    /**
     * Both lists are stored by reference, so later changes to the caller's list show up in this
     * object as well.
     */
    private ArrayList<String> interest;
    private ArrayList<String> trade;

    public PersonalInfoMsgProfile() {
        super();
    }

    /**
     * 头像: 原图和小图地址。
     */
    public class PersonalInfoMsgProfileAvatar {
        private String big;
        private String small;

        /**
         * The constructor is the only place where big and small are set. Only small has a getter,
         * so big cannot be read back here.
         */
        public PersonalInfoMsgProfileAvatar(String big, String small) {
            super();
            this.big = big;
            this.small = small;
        }

        public String getSmall() {
            return small;
        }
    }

    /**
     * 身份认证信息: 认证类型和认证内容。
     */
    public class PersonalInfoMsgProfileIdentification {
        private String type;
        private String content;

        /**
         * Both values are fixed at construction, and no getters exist for them.
         */
        public PersonalInfoMsgProfileIdentification(String type, String content) {
            super();
            this.type = type;
            this.content = content;
        }
    }

    /**
     * Returns null when no avatar was set, so check the result before calling getSmall().
     */
    public PersonalInfoMsgProfileAvatar getAvatar() {
        return avatar;
    }

    public void setAvatar(PersonalInfoMsgProfileAvatar avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public PersonalInfoMsgProfileArea getAera() {
        return aera;
    }

    public void setAera(PersonalInfoMsgProfileArea aera) {
        this.aera = aera;
    }

    /**
     * Returns null, not 0, when level was never set. Unboxing that result into an int at the call
     * site throws NullPointerException.
     */
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getXyxn() {
        return xyxn;
    }

    public void setXyxn(String xyxn) {
        this.xyxn = xyxn;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setIdentification(PersonalInfoMsgProfileIdentification identification) {
        this.identification = identification;
    }

    /**
     * Follows the same null rule as getLevel.
     */
    public Integer getHeat() {
        return heat;
    }

    public void setHeat(Integer heat) {
        this.heat = heat;
    }

    /**
     * Sex is stored as a bare Integer, and nothing here checks its range or meaning.
     */
    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setInterest(ArrayList<String> interest) {
        this.interest = interest;
    }

    public void setTrade(ArrayList<String> trade) {
        this.trade = trade;
    }
}
