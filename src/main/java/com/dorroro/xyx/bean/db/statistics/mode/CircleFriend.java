/*
 * Stores one timed record about a moment in "circle_friend", with the same columns as
 * circle_concern: moment id, times, length, own and other uid.
 */
package com.dorroro.xyx.bean.db.statistics.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//圈论坛 关注我的好友 关注我好友的信息
@Table(name ="circle_friend")
public class CircleFriend {
    @Column(name="_id",isId = true)
     private int _id;
    @Column(name="momentsid")
     int momentsid;
    @Column(name="begaintime")
	 int begaintime;
    @Column(name="endtime")
     int endtime;
    @Column(name="timelength")
     int timelength;
    @Column(name="myuid")
     int  myuid;
    @Column(name="uid")
     int uid;
}
