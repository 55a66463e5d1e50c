/*
 * Links a star map id, which is the table key, to one user id, so each star map row holds a single
 * user.
 */
package com.dorroro.xyx.bean.db.starmap;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="StarmapUsersMap")
public class StarmapUsersMap {

    @Column(name = "statmapid",isId = true)
    private long statmapid;

    @Column(name = "userid")
    private long userid;

}
