/*
 * Outer JSON envelope shared by requests and replies. Only code, data and msg can be read back
 * here. ctime, msgid, passid and rtime are set only through the eight-argument constructor, and
 * userid also through setUserid. None of those five has a getter in this class.
 */
package com.dorroro.xyx.bean.service;

/**
 * 与服务器交互的json外层信封（请求与应答同一结构）:
 * {"code":0,"ctime":..,"data":{"head":{"title":..},"msg":..},"msg":"success","msgid":"","passid":"","rtime":0,"userid":".."}
 * code 为 0 表示成功; msg 为提示信息; data.msg 为具体内容。
 */
public class AddFriendsJson {

    /**
     * The no-argument constructor leaves code at 0, the success value. So an envelope built empty
     * and never filled reads as successful.
     */
    private int code;
    private long ctime;
    /**
     * Holds the title and the request- or reply-specific msg content. It stays null until set.
     */
    private ReleaseNewThingsJsonData data;
    private String msg;
    private String msgid;
    private String passid;
    private long rtime;
    private String userid;

    public AddFriendsJson() {
        super();
    }

    public AddFriendsJson(int code, long ctime, ReleaseNewThingsJsonData data, String msg,
                          String msgid, String passid, long rtime, String userid) {
        super();
        this.code = code;
        this.ctime = ctime;
        this.data = data;
        this.msg = msg;
        this.msgid = msgid;
        this.passid = passid;
        this.rtime = rtime;
        this.userid = userid;
    }

    public int getCode() {
        return code;
    }

    public ReleaseNewThingsJsonData getData() {
        return data;
    }

    public void setData(ReleaseNewThingsJsonData data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
