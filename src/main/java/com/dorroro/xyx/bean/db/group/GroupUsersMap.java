/*
 * Maps the group_users_map table, where each row ties one user to one group and records the user's
 * permission level, whether they join the group's broadcast, and whether the user is a robot.
 */
package com.dorroro.xyx.bean.db.group;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "group_users_map")
public class GroupUsersMap {

    @Column(name = "_id", isId = true)
    private int id;

    @Column(name = "user_id")
    private long userId;

    @Column(name = "group_id")
    private long groupId;

    /**
     * 用户在群内的权限（创建者、管理员、群成员）
     */
    @Column(name = "permission")
    private int permission;

    /**
     * 用户是否参与群接龙
     */
    @Column(name = "broadcast")
    private Boolean broadcast;

    /**
     * Both flags are boxed Booleans, so a row can leave them null, unlike the primitive id and
     * permission columns.
     */
    @Column(name = "is_robot")
    private Boolean isRobot;
}
