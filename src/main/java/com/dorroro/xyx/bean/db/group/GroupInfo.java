/*
 * Serializable bean for one group or star group as it moves between screens. No field is checked,
 * so readers have to cope with a groupId of 0 and null strings when a setter was skipped.
 */
package com.dorroro.xyx.bean.db.group;

import java.io.Serializable;

/**
 * 群(或星团)的基本信息, 通过Intent("group_info")在界面之间传递:
 * 群id、名称、头像、是否为超级管理员、标签(json数组串)、类型。
 */
public class GroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int groupId;
    private String name;
    private String avatarUrl;
    /**
     * Defaults to false. An object built without setIssuperadmin therefore treats the user as not
     * a super administrator.
     */
    private boolean issuperadmin;
    /**
     * Kept as the raw JSON array string. Parsing is left to callers, and a null or malformed value
     * is not caught here.
     */
    private String groupLabel;
    /**
     * Free text. Nothing here limits it to known group types.
     */
    private String groupType;

    public GroupInfo() {
        super();
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isIssuperadmin() {
        return issuperadmin;
    }

    public void setIssuperadmin(boolean issuperadmin) {
        this.issuperadmin = issuperadmin;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
