/*
 * Stores one timed record about an article in "circle_bbs": the article id, begin and end times
 * with their length, own, sender and other uids, a star map id and a person flag.
 */
package com.dorroro.xyx.bean.db.statistics.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//圈论坛 帖子
@Table(name ="circle_bbs")
public class CircleBbs {
    @Column(name="_id",isId = true)
     private int _id;
    @Column(name="isperson")
     boolean isPerson;
    @Column(name="articleid")
     int articleid;
    @Column(name="begaintime")
	 int begaintime;
    @Column(name="endtime")
     int endtime;
    /**
     * Stored on its own, so nothing here keeps it equal to endtime minus begaintime.
     */
    @Column(name="timelength")
     int timelength;
    @Column(name="myuid")
     int  myuid;
    @Column(name="senduid")
     int  senduid;
    @Column(name="uid")
     int uid;
    @Column(name="starmapid")
     int starmapid;
}
