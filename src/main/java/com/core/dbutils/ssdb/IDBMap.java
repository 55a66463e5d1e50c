/*
 * Declares a key-value map over the store: keys are encoded to store keys and decoded back, and
 * each value type has a setter returning a boolean and a getter declared to throw Exception.
 */
package com.core.dbutils.ssdb;

import com.core.rpc.message.Pair;

import java.io.Serializable;

public interface IDBMap {
	
	/**
	 * size
	 * @return
	 */
	int size();
	
	/**
	 * encodeKey
	 * @param key
	 * @return
	 */
	public String encodeKey(String key);
	
	/**
	 * decodeKey
	 * @param key
	 * @return
	 */
	public Pair<Boolean, String> decodeKey(String key);
	
	/**
	 *   key <===> value
	 * @param key
	 * @param value
	 * @return
	 */
	boolean setBoolean(String key, boolean value);
	
	boolean getBoolean(String key) throws Exception;
	
	boolean setBytes(String key, byte[] value);
	byte[] getBytes(String key) throws Exception;
	
	boolean setShort(String key, short value);
	short getShort(String key) throws Exception;
	
	boolean setInt(String key, int value);
	int getInt(String key) throws Exception;
	
	boolean setString(String key, String value);
	String getString(String key) throws Exception;
	
	/**
	 * The array and object getters take a class argument that types their result.
	 */
	boolean setArrayObj(String key, Serializable[] value);
	<T extends Serializable> T[] getArrayObj(String key, Class<T> clazz) throws Exception;
	
	
	boolean setObj(String key, Serializable value);
	<T extends Serializable> T getObj(String key, Class<T> clazz) throws Exception;
	
	
	/**
	 * clear
	 * @return
	 */
	boolean clear();
	
}
