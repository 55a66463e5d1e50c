/*
 * Creates the typed map, name-map, queue and set objects for one database file, opening that
 * database on first use.
 */
package com.core.dbutils;

import android.content.Context;

import com.core.dbutils.ssdb.ASSDBFactory;

public class SSDBFactory extends ASSDBFactory {

    public SSDBFactory(Context ctx, String dbname) {
        super(ctx, dbname);
    }

    /**
     * Builds a per-user file name; for example, uId 7 gives "ssdb_7.db".
     */
    public SSDBFactory(Context ctx, int uId) {
        super(ctx, "ssdb_"+uId+".db");
    }

    @Override
    public DBMap createDBMap() {
        // open() is tried only while the database handle is still null. If opening fails, null is
        // returned, so callers must check the result.
        if(msnappydb!=null||super.open())
            return new DBMap(this);
        return null;
    }

    @Override
    public DBNameMap createDBNameMap(String tablename) {
        if(msnappydb!=null||super.open())
            return new DBNameMap(this,tablename);
        return null;
    }
    @Override
    public DBQueue createDBQueue(String tablename) {
        if(msnappydb!=null||super.open())
            return new DBQueue(this,tablename);
        return null;
    }
    @Override
    public DBSet createDBSet(String tablename) {
        if(msnappydb!=null||super.open())
            return new DBSet(this,tablename);
        return null;
    }
}
