/*
 * Bean for the nickname and small avatar address from a login reply. Both stay null if the reply
 * does not fill them.
 */
package com.dorroro.xyx.bean.service;

/**
 * 登录应答中的用户昵称和头像。
 */
public class LoginMsgForLogin {

    private String nickname;
    private String avatar_small;

    public LoginMsgForLogin() {
        super();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }
}
