/*
 * Serializable entry in a group review list. Besides a group id, an admin flag, a type string and
 * a content string, it carries eight ExamineFragmentDataMsgListBean parts: button, admin, invite,
 * join, managestate, user, usergroup and userstate. Each part has a plain getter and setter and
 * stays null until it is set.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

public class ExamineFragmentDataMsgList implements Serializable {

    /**
     * Fixed at 1, so serialized entries stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private int groupId;

    /**
     * A boolean flag, separate from the admin bean below; both share the setter name setAdmin.
     */
    private boolean isAdmin;

    /**
     * The bean parts are written along with the entry. ExamineFragmentDataMsgListBean implements
     * Serializable, so Java serialization of a whole entry can succeed.
     */
    private ExamineFragmentDataMsgListBean button;

    private ExamineFragmentDataMsgListBean admin;
    /**
     * Stored as given; nothing in this class interprets type or content.
     */
    private String type;

    private String content;

    private ExamineFragmentDataMsgListBean invite;
    private ExamineFragmentDataMsgListBean join;
    private ExamineFragmentDataMsgListBean managestate;
    private ExamineFragmentDataMsgListBean user;
    private ExamineFragmentDataMsgListBean usergroup;
    private ExamineFragmentDataMsgListBean userstate;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * Overload taking a boolean. setAdmin(true) sets isAdmin, and setAdmin(null) resolves to the
     * bean overload, because a boolean cannot be null.
     */
    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public ExamineFragmentDataMsgListBean getButton() {
        return button;
    }

    public void setButton(ExamineFragmentDataMsgListBean button) {
        this.button = button;
    }

    public ExamineFragmentDataMsgListBean getAdmin() {
        return admin;
    }

    /**
     * Overload taking a bean. It replaces the admin part and leaves the isAdmin flag unchanged.
     */
    public void setAdmin(ExamineFragmentDataMsgListBean admin) {
        this.admin = admin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExamineFragmentDataMsgListBean getInvite() {
        return invite;
    }

    public void setInvite(ExamineFragmentDataMsgListBean invite) {
        this.invite = invite;
    }

    public ExamineFragmentDataMsgListBean getJoin() {
        return join;
    }

    public void setJoin(ExamineFragmentDataMsgListBean join) {
        this.join = join;
    }

    public ExamineFragmentDataMsgListBean getManagestate() {
        return managestate;
    }

    public void setManagestate(ExamineFragmentDataMsgListBean managestate) {
        this.managestate = managestate;
    }

    public ExamineFragmentDataMsgListBean getUser() {
        return user;
    }

    public void setUser(ExamineFragmentDataMsgListBean user) {
        this.user = user;
    }

    public ExamineFragmentDataMsgListBean getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(ExamineFragmentDataMsgListBean usergroup) {
        this.usergroup = usergroup;
    }

    public ExamineFragmentDataMsgListBean getUserstate() {
        return userstate;
    }

    public void setUserstate(ExamineFragmentDataMsgListBean userstate) {
        this.userstate = userstate;
    }
}
