/*
 * A set bound to a table name; all of its behaviour comes from ADBSet.
 */
package com.core.dbutils;

import com.core.dbutils.ssdb.ADBSet;
import com.core.dbutils.ssdb.ASSDBFactory;

public class DBSet extends ADBSet {

    public DBSet(ASSDBFactory ssdb, String tablename) {
        super(ssdb, tablename);
    }
}
