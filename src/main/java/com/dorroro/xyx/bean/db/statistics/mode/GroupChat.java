/*
 * Records one timed session in "group_chat" as begin time, end time, stored length and own uid,
 * keyed by an int id.
 */
package com.dorroro.xyx.bean.db.statistics.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name ="group_chat")
public class GroupChat {
    @Column(name="_id",isId = true)
     private int _id;
    @Column(name="begaintime")
	 int begaintime;
    @Column(name="endtime")
     int endtime;
    @Column(name="timelength")
     int timelength;
    @Column(name="myuid")
     int  myuid;
}
