/*
 * Mutable row for search and fan-group lists. The same type covers user and group results and
 * section header rows, and the flags and counts say which fields apply.
 */
package com.dorroro.xyx.bean.adapter;

/**
 * 搜索/粉丝群列表项: id(用户账号或群id)、头像、昵称、是否为分组标题行、按钮提示文字、
 * 签名、人数、是否已是成员。
 */
public class SearchInfo {

    /**
     * A String, so it can hold either a user account or a group id.
     */
    private String id;
    private String avatar_url;
    private String nickname;
    /**
     * The no-arg constructor leaves this false, which makes the row a normal row.
     */
    private boolean title;
    private String applyPrompt;
    private String signature;
    private int userCount;
    private boolean mem;

    public SearchInfo() {
        super();
    }

    /**
     * Leaves signature, userCount and mem at null, 0 and false.
     */
    public SearchInfo(String id, String avatar_url, String nickname, boolean title, String applyPrompt) {
        super();
        this.id = id;
        this.avatar_url = avatar_url;
        this.nickname = nickname;
        this.title = title;
        this.applyPrompt = applyPrompt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getApplyPrompt() {
        return applyPrompt;
    }

    public void setApplyPrompt(String applyPrompt) {
        this.applyPrompt = applyPrompt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public boolean isMem() {
        return mem;
    }

    public void setMem(boolean mem) {
        this.mem = mem;
    }
}
