/*
 * Database row in table user_info_self for the signed-in user's profile and login data. Each field
 * maps to the column named in its annotation, and _id, not id, is the primary key. Three
 * constructors fill different subsets of the fields, and plain getters and setters read and
 * replace each field.
 */
package com.dorroro.xyx.bean.db.user;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "user_info_self")
public class UserInfo {
    /**
     * id is an ordinary column, separate from the primary key _id below; two rows can share an id
     * but not an _id.
     */
    @Column(name = "id")
    private int id;

    @Column(name = "user_id")
    private String userId;

    @Column(name = "password")
    private String password;

    /**
     * The annotation name, not the field name, sets the stored column, so this column keeps the
     * spelling avtive; a rename must change the annotation to move the data.
     */
    @Column(name = "avtive")
    private int avtive;

    /**
     * Primary key column of the table; the constructors take it as their first argument, ahead of
     * id.
     */
    @Column(name = "_id", isId = true)
    private int _id;

    @Column(name = "verify_code")
    private String verifyCode;

    /**
     * Stored as last_sync_time, while the field and its accessors use the single word
     * lastsynctime.
     */
    @Column(name = "last_sync_time")
    private long lastsynctime;

    /**
     * Kept as a String, unlike the other time fields, which are long values.
     */
    @Column(name = "syngapc_time")
    private String syngapcTime;

    @Column(name = "last_login_time")
    private long lastLoginTime;

    @Column(name = "create_time_first")
    private long createTimeFirst;


    @Column(name = "url_avatar")
    private String urlAvatar;

    @Column(name = "create_time")
    private long createTime;

    @Column(name = "xyx_num")
    private String xyxNum;

    @Column(name = "nick_name")
    private String nickName;

    @Column(name = "identification")
    private String identification;

    @Column(name = "level")
    private String level;

    @Column(name = "heat")
    private int heat;

    @Column(name = "qr_code")
    private String qrCode;

    @Column(name = "signature")
    private String signature;

    @Column(name = "area")
    private String area;

    @Column(name = "phone_num")
    private String phoneNum;

    /**
     * The field is voiceAddress, but the column is spelled voice_adrress, and reads and writes go
     * through that column name.
     */
    @Column(name = "voice_adrress")
    private String voiceAddress;

    /**
     * Only the nine-argument constructor and setPassId set passId; the long constructor leaves it
     * null.
     */
    @Column(name = "pass_id")
    private String passId;


    /**
     * Leaves every field at its Java default: 0 for int and long fields and null for String
     * fields.
     */
    public UserInfo() {

    }


    /**
     * Sets every field except passId. Arguments are positional, and many neighbours share a type
     * (long times, String texts), so a swapped pair compiles without error.
     */
    public UserInfo(int _id, int id,
                    String userId, String password, int avtive, String verifyCode,
                    long lastsynctime, String syngapcTime, long lastLoginTime, long createTimeFirst,
                    String urlAvatar, long createTime, String xyxNum, String nickName, String identification,
                    String level, int heat, String qrCode, String signature, String area, String phoneNum,
                    String voiceAddress) {
        this._id = _id;
        this.id = id;
        this.userId = userId;
        this.password = password;
        this.avtive = avtive;
        this.verifyCode = verifyCode;
        this.lastsynctime = lastsynctime;
        this.syngapcTime = syngapcTime;
        this.lastLoginTime = lastLoginTime;
        this.createTimeFirst = createTimeFirst;

        this.urlAvatar = urlAvatar;
        this.createTime = createTime;
        this.xyxNum = xyxNum;
        this.nickName = nickName;
        this.identification = identification;
        this.level = level;
        this.heat = heat;
        this.qrCode = qrCode;
        this.signature = signature;
        this.area = area;
        this.phoneNum = phoneNum;
        this.voiceAddress = voiceAddress;
    }

    /**
     * Sets _id, id, userId, password, avtive, urlAvatar, createTime, nickName and passId.
     * verifyCode, the sync and login times, heat and the other profile texts stay 0 or null.
     */
    public UserInfo(int _id, int id,
                    String userId, String password, int avtive, String urlAvatar, long createTime,
                    String nickName, String passId) {
        this._id = _id;
        this.id = id;
        this.userId = userId;
        this.password = password;
        this.avtive = avtive;
        this.urlAvatar = urlAvatar;
        this.createTime = createTime;
        this.nickName = nickName;
        this.passId = passId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the raw int from the avtive column; nothing in this class gives meaning to its
     * values.
     */
    public int getAvtive() {
        return avtive;
    }

    public void setAvtive(int avtive) {
        this.avtive = avtive;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Returns the long from column last_sync_time, which the field name spells lastsynctime.
     */
    public long getLastsynctime() {
        return lastsynctime;
    }

    public void setLastsynctime(long lastsynctime) {
        this.lastsynctime = lastsynctime;
    }

    /**
     * Returns the stored string unparsed, so callers must convert it themselves if they need a
     * number or a time.
     */
    public String getSyngapcTime() {
        return syngapcTime;
    }

    public void setSyngapcTime(String syngapcTime) {
        this.syngapcTime = syngapcTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getCreateTimeFirst() {
        return createTimeFirst;
    }

    public void setCreateTimeFirst(long createTimeFirst) {
        this.createTimeFirst = createTimeFirst;
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getXyxNum() {
        return xyxNum;
    }

    public void setXyxNum(String xyxNum) {
        this.xyxNum = xyxNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVoiceAddress() {
        return voiceAddress;
    }

    public void setVoiceAddress(String voiceAddress) {
        this.voiceAddress = voiceAddress;
    }

    /**
     * Returns null for objects built with the long constructor unless setPassId was called later.
     */
    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }
}
