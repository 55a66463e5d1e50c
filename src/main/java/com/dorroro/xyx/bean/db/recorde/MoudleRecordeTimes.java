/*
 * Keeps, per user id, a record id with a count of times and the last upload time.
 */
package com.dorroro.xyx.bean.db.recorde;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="MoudleRecordeTimes")
public class MoudleRecordeTimes {

    /**
     * Primary key, so each user has at most one row.
     */
    @Column(name = "userid",isId = true)
    private String userid;


    @Column(name = "recordeid")
    private String recordeid;

    @Column(name = "times")
    private long times;

    @Column(name = "uploadtime")
    private long uploadtime;


}
