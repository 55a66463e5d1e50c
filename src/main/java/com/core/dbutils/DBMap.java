/*
 * A typed front end over the one unnamed map in a database. Each setX wraps its argument with
 * DBValue.getDBValue and stores it through ADBMap.set, which takes the instance lock, encodes the
 * key and writes the bytes. Each getX reads back through ADBMap.get and converts with the matching
 * DBValue accessor.
 */
package com.core.dbutils;

import com.core.dbutils.ssdb.ADBMap;
import com.core.dbutils.ssdb.ASSDBFactory;
import com.core.dbutils.ssdb.util.DBValue;

import java.io.Serializable;

public class DBMap extends ADBMap {

    /**
     * No table name reaches ADBMap, so every DBMap on the same database shares the key prefix
     * "mb".
     */
    public DBMap(ASSDBFactory ssdb) {
        super(ssdb);
    }
    @Override
    public boolean setBoolean(String key, boolean value){
        return set(key, DBValue.getDBValue(value));
    }
    @Override
    public boolean getBoolean(String key) throws Exception {
        return get(key).getBoolean();
    }
    @Override
    public boolean setShort(String key, short value){
        return set(key, DBValue.getDBValue(value));
    }
    @Override
    public short getShort(String key) throws Exception {
        return get(key).getShort();
    }
    @Override
    public boolean setInt(String key, int value){
        return set(key, DBValue.getDBValue(value));
    }
    @Override
    public int getInt(String key) throws Exception {
        return get(key).getInt();
    }
    @Override
    public boolean setString(String key, String value){
        return set(key, DBValue.getDBValue(value));
    }

    @Override
    public String getString(String key) throws Exception {
        return get(key).getString();
    }

    @Override
    public boolean setBytes(String key, byte[] value){
        return set(key, DBValue.getDBValue(value));
    }

    @Override
    public byte[] getBytes(String key) throws Exception {
        return get(key).getBytes();
    }
    /**
     * Returns false only when the underlying put threw; the value is stored as DBValue bytes.
     */
    @Override
    public boolean setObj(String key, Serializable valueObj){
        return set(key, DBValue.getDBValue(valueObj));
    }
    @Override
    public <T extends Serializable> T getObj(String key, Class<T> className) throws Exception {
        return get(key).getObj(className);
    }
    @Override
    public boolean setArrayObj(String key, Serializable[] arrayValueObj){
        return set(key, DBValue.getDBValue(arrayValueObj));
    }
    @Override
    public <T extends Serializable> T[] getArrayObj(String key,Class<T> className) throws Exception {
        return get(key).getArrayObj(className);
    }

}
