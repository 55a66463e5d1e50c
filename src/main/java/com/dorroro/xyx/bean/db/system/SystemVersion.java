/*
 * Database row that holds an integer version under an integer id primary key.
 */
package com.dorroro.xyx.bean.db.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "systemVersion")
public class SystemVersion {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "version")
    private int version;
}
