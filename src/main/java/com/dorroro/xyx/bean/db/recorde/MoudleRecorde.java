/*
 * Stores one local record per user id, holding a record id, an upload flag, in and out times,
 * content, an explanation and a place.
 */
package com.dorroro.xyx.bean.db.recorde;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/*
模板 本地记录表
 */
@Table(name="MoudleRecorde")
public class MoudleRecorde {

    /**
     * As the primary key, the user id allows only one record per user in this table.
     */
    @Column(name = "userid",isId = true)
    private String userid;

    @Column(name = "recordeid")
    private String recordeid;

    @Column(name = "isUpload")
    private Boolean isUpload;

    @Column(name = "intime")
    private long intime;

    @Column(name = "outtime")
    private long outtime;

    @Column(name = "content")
    private String content;

    @Column(name = "explain")
    private String explain;

    @Column(name = "recordeplace")
    private String recordeplace;


}
