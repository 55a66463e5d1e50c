/*
 * A typed front end over a map stored under its own table name. Setters wrap values with
 * DBValue.getDBValue and store them through ADBNameMap.set. Getters fetch a DBValue through get
 * and fall back to a default when it is null: false for booleans, 0 for short and int, and null
 * for strings, byte arrays and objects.
 */
package com.core.dbutils;

import com.core.dbutils.ssdb.ADBNameMap;
import com.core.dbutils.ssdb.ASSDBFactory;
import com.core.dbutils.ssdb.util.DBValue;

import java.io.Serializable;

public class DBNameMap extends ADBNameMap {
	/**
	 * The table name becomes part of every stored key through the name-map prefix, so two
	 * instances with different names never see each other's entries.
	 */
	public DBNameMap(ASSDBFactory ssdb, String tablename) {
		super(ssdb, tablename);
	}

	@Override
	public boolean setBoolean(String key, boolean value) {
		return set(key, DBValue.getDBValue(value));
	}

	@Override
	public boolean getBoolean(String key) throws Exception {
		// A null here turns into the type's default value instead of an exception, so a caller
		// cannot tell a missing key from a stored false.
		DBValue dbValue = get(key);
		return dbValue == null ? false : dbValue.getBoolean();
	}

	@Override
	public boolean setShort(String key, short value) {
		return set(key, DBValue.getDBValue(value));
	}

	@Override
	public short getShort(String key) throws Exception {
		DBValue dbValue = get(key);
		// A missing or unreadable entry reads as 0, the same as a stored 0.
		return dbValue == null ? 0 : dbValue.getShort();
	}

	@Override
	public boolean setInt(String key, int value) {
		return set(key, DBValue.getDBValue(value));
	}

	@Override
	public int getInt(String key) throws Exception {
		DBValue dbValue = get(key);
		return dbValue == null ? 0 : dbValue.getInt();
	}

	@Override
	public boolean setString(String key, String value) {
		return set(key, DBValue.getDBValue(value));
	}

	@Override
	public String getString(String key) throws Exception {
		DBValue dbValue = get(key);
		return dbValue == null ? null : dbValue.getString();
	}

	@Override
	public boolean setBytes(String key, byte[] value) {
		return set(key, DBValue.getDBValue(value));
	}

	@Override
	public byte[] getBytes(String key) throws Exception {
		DBValue dbValue = get(key);
		return dbValue == null ? null : dbValue.getBytes();
	}

	@Override
	public boolean setObj(String key, Serializable valueObj) {
		return set(key, DBValue.getDBValue(valueObj));
	}

	@Override
	public <T extends Serializable> T getObj(String key, Class<T> className)
			throws Exception {
		// The requested class is passed to DBValue, which decides how the stored bytes are turned
		// back into an object.
		DBValue dbValue = get(key);
		return dbValue == null ? null : dbValue.getObj(className);
	}

	@Override
	public boolean setArrayObj(String key, Serializable[] arrayValueObj) {
		return set(key, DBValue.getDBValue(arrayValueObj));
	}

	@Override
	public <T extends Serializable> T[] getArrayObj(String key,
			Class<T> className) throws Exception {
		DBValue dbValue = get(key);
		return dbValue == null ? null : dbValue.getArrayObj(className);
	}
}
