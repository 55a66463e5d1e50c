/*
 * Gathers what a group page shows: app entries, a header, a member section, per-user settings, a
 * left button, an admin flag and a packet list. GroupPageMsgButton and MsgConfig are inner,
 * non-static classes, so each instance must be created through an existing GroupPageMsg, as in
 * page.new MsgConfig(false, true, "x"). Accessors store and return references directly.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class GroupPageMsg {
    /** 下拉列表 */
    private List<GroupPageMsgApps> apps;
    /** 包头部分 */
    private GroupPageMsgHead head;
    /** 成员部分 */
    private GroupPageMsgUsers users;
    /** 群设置 */
    private MsgConfig config;
    /** 左侧按钮 */
    private GroupPageMsgButton button;
    /** 是否是管理 */
    private boolean isAdmin;
    /** 这个由APK填充的 */
    private List<Packetlist> packetlist;

    public GroupPageMsg() {
    }

    /**
     * Leaves button null, isAdmin false and packetlist null; those are filled in afterwards
     * through their setters.
     */
    public GroupPageMsg(List<GroupPageMsgApps> apps, MsgConfig config, GroupPageMsgHead head, GroupPageMsgUsers users) {
        this.apps = apps;
        this.config = config;
        this.head = head;
        this.users = users;
    }

    public GroupPageMsgButton getButton() {
        return button;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setButton(GroupPageMsgButton button) {
        this.button = button;
    }

    public List<Packetlist> getPacketlist() {
        return packetlist;
    }

    public void setPacketlist(List<Packetlist> packetlist) {
        this.packetlist = packetlist;
    }

    public List<GroupPageMsgApps> getApps() {
        return apps;
    }

    public void setApps(List<GroupPageMsgApps> apps) {
        this.apps = apps;
    }

    public MsgConfig getConfig() {
        return config;
    }

    public void setConfig(MsgConfig config) {
        this.config = config;
    }

    public GroupPageMsgHead getHead() {
        return head;
    }

    public void setHead(GroupPageMsgHead head) {
        this.head = head;
    }

    public GroupPageMsgUsers getUsers() {
        return users;
    }

    public void setUsers(GroupPageMsgUsers users) {
        this.users = users;
    }

    /**
     * Being non-static, it needs an enclosing GroupPageMsg to be constructed, and each button
     * keeps a hidden reference to that page.
     */
    public class GroupPageMsgButton {
        /** 是否显示按钮 */
        private boolean isApply;
        /** 按钮显示内容 */
        private String showtext;

        public GroupPageMsgButton() {

        }

        public GroupPageMsgButton(boolean isApply, String showtext) {
            this.isApply = isApply;
            this.showtext = showtext;
        }

        public boolean isApply() {
            return isApply;
        }

        public void setApply(boolean isApply) {
            this.isApply = isApply;
        }

        public String getShowtext() {
            return showtext;
        }

        public void setShowtext(String showtext) {
            this.showtext = showtext;
        }

    }

    /**
     * Offers only the three-argument constructor, so there is no no-argument form, and as an inner
     * class it also needs an enclosing GroupPageMsg instance.
     */
    public class MsgConfig {
        /** 是否免打扰 */
        private boolean isdnd;
        /** 是否置顶 */
        private boolean istop;
        /** 显示名 */
        private String name;

        /**
         * No validation is done; a null name is stored as given.
         */
        public MsgConfig(boolean isdnd, boolean istop, String name) {
            this.isdnd = isdnd;
            this.istop = istop;
            this.name = name;
        }

        public boolean isIsdnd() {
            return isdnd;
        }

        public void setIsdnd(boolean isdnd) {
            this.isdnd = isdnd;
        }

        public boolean isIstop() {
            return istop;
        }

        public void setIstop(boolean istop) {
            this.istop = istop;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
