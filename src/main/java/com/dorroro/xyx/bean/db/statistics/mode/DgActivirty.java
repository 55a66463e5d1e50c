/*
 * Records one page stay in "dg_activiry": the page name, begin and end times, the stored length
 * and the own uid, keyed by an int id.
 */
package com.dorroro.xyx.bean.db.statistics.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//页面停留时长记录
@Table(name ="dg_activiry")
public class DgActivirty {
    @Column(name="_id",isId = true)
     private int _id;
    @Column(name="page")
     String page;
    @Column(name="begaintime")
	 int begaintime;
    @Column(name="endtime")
     int endtime;
    @Column(name="timelength")
     int timelength;
    @Column(name="myuid")
     int  myuid;
}
