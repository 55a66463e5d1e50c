/*
 * Stand-in for com.snappydb.DBFactory (SnappyDB 0.5.2; its native core does not load on the JVM):
 * open(Context, name) opens the database kept in the file <filesDir>/<name>, creating it if absent.
 */
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context ctx, String dbName) throws SnappydbException {
        return new DB(new File(ctx.getFilesDir(), dbName));
    }
}
