/*
 * Maps the robot_group table, which links a robot id to a group id.
 */
package com.dorroro.xyx.bean.db.group;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "robot_group")
public class RobotGroup {

    @Column(name = "group_id")
    private long groupId;

    /**
     * robot_id is the key column, so each robot has at most one row and one group, while one group
     * can have many robots.
     */
    @Column(isId = true, name = "robot_id")
    private long robotId;
}
