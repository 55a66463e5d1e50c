/*
 * Collects a group's settings, with each permission as a GroupSettingInfoMsgEntry, plus an AI
 * reception mode object, the group number and a user permission value. Only AIMethod has a setter;
 * the other fields have getters alone, so outside code can fill them only through direct field
 * access such as reflection.
 */
package com.dorroro.xyx.bean.service;

/**
 * 获取群详细信息Bean
 *
 */
public class GroupSettingInfoMsg {
    /** 使用AI接待方式 */
    private GroupSettingInfoMsgAIMethod AIMethod;
    /** 临时会话权限 */
    private GroupSettingInfoMsgEntry allowtempchat;
    /** 免打扰管理权限 */
    private GroupSettingInfoMsgEntry dndmanage;
    /** 编辑群资料 */
    private GroupSettingInfoMsgEntry editinfo;
    /** 群编号 */
    private int groupid;
    /** 隐藏群权限 */
    private GroupSettingInfoMsgEntry hidegroup;
    /** 标题ID未使用 */
    private int id;
    /** 是否选中未使用 */
    private boolean isChecked;
    /** 群验证方式 */
    private GroupSettingInfoMsgEntry joinmethod;
    /** 管理群成员权限 */
    private GroupSettingInfoMsgEntry manageConfig;
    /** 提示ID未使用 */
    private int noticeid;
    /** 上级群权限 */
    private GroupSettingInfoMsgEntry parentgroup;
    /** 用户权限值 */
    private int usergroupid;

    public GroupSettingInfoMsgAIMethod getAIMethod() {
        return AIMethod;
    }

    /**
     * The parameter is spelled aIMethod, so it differs from the field AIMethod and the assignment
     * needs no this qualifier.
     */
    public void setAIMethod(GroupSettingInfoMsgAIMethod aIMethod) {
        AIMethod = aIMethod;
    }

    public GroupSettingInfoMsgEntry getAllowtempchat() {
        return allowtempchat;
    }

    public GroupSettingInfoMsgEntry getDndmanage() {
        return dndmanage;
    }

    public GroupSettingInfoMsgEntry getEditinfo() {
        return editinfo;
    }

    public int getGroupid() {
        return groupid;
    }

    public GroupSettingInfoMsgEntry getHidegroup() {
        return hidegroup;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public GroupSettingInfoMsgEntry getJoinmethod() {
        return joinmethod;
    }

    public GroupSettingInfoMsgEntry getManageConfig() {
        return manageConfig;
    }

    public int getNoticeid() {
        return noticeid;
    }

    public GroupSettingInfoMsgEntry getParentgroup() {
        return parentgroup;
    }

    /**
     * Returns the user permission value as a raw int with no range check.
     */
    public int getUsergroupid() {
        return usergroupid;
    }
}
