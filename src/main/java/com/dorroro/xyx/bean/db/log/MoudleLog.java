/*
 * Maps the moudle_log table, where each row holds one logged error: the system and module it came
 * from, a numeric code, a message, and the file and line it points to.
 */
package com.dorroro.xyx.bean.db.log;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "moudle_log")
public class MoudleLog {

    @Column(isId = true, name = "id")
    private int id;

    @Column(name = "system_name")
    private String systemName;

    @Column(name = "moudle_name")
    private String moudleName;

    @Column(name = "code")
    private int code;

    @Column(name = "message")
    private String message;

    @Column(name = "file")
    private String file;

    /**
     * line is stored as text, not a number, so sorting or comparing by it is done as strings.
     */
    @Column(name = "line")
    private String line;

    /**
     * Boxed Boolean, so a row can hold null here as well as true or false.
     */
    @Column(name = "is_upload")
    private Boolean isUpload;
    //日志过期时间（对于一些不太重要的错误日志演唱过期时间）
    @Column(name = "expiration_time")
    private long expirationTime;

    /**
     * Both create_time and expiration_time are longs, so the two can be compared directly.
     */
    @Column(name = "create_time")
    private long createTime;

}
