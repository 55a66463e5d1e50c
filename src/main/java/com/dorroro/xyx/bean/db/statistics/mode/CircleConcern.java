/*
 * Stores one timed record about a moment in "circle_concern": the moment id, begin and end times
 * with their length, and the own and other uids.
 */
package com.dorroro.xyx.bean.db.statistics.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//圈 别人关注我的文章 别人关注我文章的信息
@Table(name ="circle_concern")
public class CircleConcern {
    @Column(name="_id",isId = true)
     private int _id;
    @Column(name="momentsid")
     int momentsid;
    @Column(name="begaintime")
	 int begaintime;
    @Column(name="endtime")
     int endtime;
    /**
     * Saved as given; it is not derived from the two times here.
     */
    @Column(name="timelength")
     int timelength;
    @Column(name="myuid")
     int  myuid;
    @Column(name="uid")
     int uid;
}
