/*
 * Read-only view of one level of a group hierarchy: the parent path and child groups as
 * GroupPageMsgHead lists, an admin flag, two buttons and the list of administrator users. With no
 * setters and only the implicit constructor, its fields can be filled only by code that writes
 * private fields directly, for instance through reflection.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class GroupOrganizationalStructureMsg {
    /** 上级架构路径 */
    private List<GroupPageMsgHead> breadcrumbs;
    /** 下级架构 */
    private List<GroupPageMsgHead> childGroups;
    /** 是否是管理 */
    private boolean isAdmin;
    /** 组员数量 */
    private GOStructureMsgButton leftbutton;
    /** 设置管理员 */
    private List<GOStructureMsgManageusers> manageusers;
    /** 添加或删除成员 */
    private GOStructureMsgButton rightbutton;

    public List<GroupPageMsgHead> getBreadcrumbs() {
        return breadcrumbs;
    }

    public List<GroupPageMsgHead> getChildGroups() {
        return childGroups;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public GOStructureMsgButton getLeftbutton() {
        return leftbutton;
    }

    public List<GOStructureMsgManageusers> getManageusers() {
        return manageusers;
    }

    public GOStructureMsgButton getRightbutton() {
        return rightbutton;
    }
}
