/*
 * Holds display data for a user, group or star group, and also works as a live view of the
 * logged-in user. While the private currentUser flag is true, each getter reads the matching
 * static field of ZYXApplication instead of its own field. The five-argument constructor and every
 * setter clear that flag for good, so from then on the object returns only what it stores. There
 * is no way to set the flag back to true.
 */
package com.dorroro.xyx.bean.common;

import com.dorroro.xyx.application.ZYXApplication;

import java.io.Serializable;

/**
 * 用户(或群、星团)的展示信息: 头像、id、账号、签名、名称。二维码界面通过 QrcodeInfo 携带它。
 * GlobalData.mCurrentUserInfo 是当前登录用户的信息: 登录后只 new 一个空对象, 从未设置过任何项的
 * 对象读取 ZYXApplication 中当前登录用户的数据, 所以头像、昵称、签名更新后这里也是最新的。
 * 用带参构造或 setter 填过的对象(群、星团的信息)只返回自己的值。
 */
public class CurrentUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userHead;
    private int id;
    private String userId;
    private String signature;
    private String userName;
    /** true until a value is given: such an object stands for the logged-in user */
    private boolean currentUser = true;

    public CurrentUserInfo() {
        super();
    }

    public CurrentUserInfo(String userHead, int id, String userId, String signature, String userName) {
        super();
        this.userHead = userHead;
        this.id = id;
        this.userId = userId;
        this.signature = signature;
        this.userName = userName;
        // Clearing the flag here makes every getter return the arguments passed in, including null
        // strings or an id of 0.
        this.currentUser = false;
    }

    public String getUserHead() {
        return currentUser ? ZYXApplication.head_url : userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
        // One setter switches all getters to stored values. After setUserHead alone, getUserName
        // returns the null userName field, not the logged-in nickname.
        this.currentUser = false;
    }

    public int getId() {
        return currentUser ? ZYXApplication.getId() : id;
    }

    public void setId(int id) {
        this.id = id;
        this.currentUser = false;
    }

    public String getUserId() {
        // userId has no setter. An object switched to stored mode through setters alone returns
        // null here; only the five-argument constructor fills userId.
        return currentUser ? ZYXApplication.useId : userId;
    }

    public String getSignature() {
        return currentUser ? ZYXApplication.signature_content : signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
        this.currentUser = false;
    }

    public String getUserName() {
        return currentUser ? ZYXApplication.nickName : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        this.currentUser = false;
    }
}
