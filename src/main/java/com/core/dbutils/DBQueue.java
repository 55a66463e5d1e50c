/*
 * A typed front end over a named queue. Each putX wraps its value with DBValue.getDBValue and
 * hands it to ADBQueue.put. Each takeX gets one DBValue from ADBQueue.take and converts it with
 * the matching accessor, so the take method a consumer calls decides how the next stored entry is
 * read back.
 */
package com.core.dbutils;

import com.core.dbutils.ssdb.ADBQueue;
import com.core.dbutils.ssdb.ASSDBFactory;
import com.core.dbutils.ssdb.util.DBValue;

import java.io.Serializable;

public class DBQueue extends ADBQueue {

    /**
     * The table name goes into the queue's key prefix, which keeps separate queues apart in the
     * same database.
     */
    public DBQueue(ASSDBFactory ssdb, String tablename) {
        super(ssdb, tablename);
    }

    @Override
    public void putBoolean(boolean value) {
        put(DBValue.getDBValue(value));
    }

    /**
     * take's result is used without a null check, so a null from take ends in a
     * NullPointerException.
     */
    @Override
    public boolean takeBoolean() throws Exception {
        return take().getBoolean();
    }

    @Override
    public void putShort(short value) {
        put(DBValue.getDBValue(value));
    }

    @Override
    public short takeShort() throws Exception {
        return take().getShort();
    }
    @Override
    public void putInt(int value) {
        put(DBValue.getDBValue(value));
    }

    @Override
    public int takeInt() throws Exception {
        return take().getInt();
    }

    @Override
    public void putString(String value) {
        put(DBValue.getDBValue(value));
    }

    @Override
    public String takeString() throws Exception {
        return take().getString();
    }

    @Override
    public void putBytes(byte[] value) {
        put(DBValue.getDBValue(value));
    }

    @Override
    public byte[] takeBytes() throws Exception {
        return take().getBytes();
    }

    @Override
    public void putObj(Serializable valueObj) {
        put(DBValue.getDBValue(valueObj));
    }

    @Override
    public <T extends Serializable> T takeObj(Class<T> className) throws Exception {
        return take().getObj(className);
    }

    @Override
    public void putArrayObj(Serializable[] arrayValueObj) {
        put(DBValue.getDBValue(arrayValueObj));
    }

    @Override
    public <T extends Serializable> T[] takeArrayObj(Class<T> className) throws Exception {
        return take().getArrayObj(className);
    }
}
