package com.core.dbutils.ssdb;

import com.core.dbutils.ssdb.util.DBValue;
import com.core.rpc.message.Pair;

import java.io.Serializable;

/**
 * Typed queue: each putX has a matching takeX. put and take work on DBValue directly. The typed
 * takes are declared to throw Exception, and the puts return no result.
 */
public interface IQueue {
			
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
	 * put value
	 * @param value
	 */
	void put(DBValue value);
	
	/**
	 *  boolean
	 * @param value
	 */
	void putBoolean(boolean value);
	
	void putBytes(byte[] value);
	
	
	/**
	 * short 
	 * @param value
	 */
	void putShort(short value);
	
	
	void putInt(int value);
	
	
	void putString(String value);
	
	
	void putArrayObj(Serializable[] value);
	
	
	void putObj(Serializable value);
	
	
	/**
	 * take
	 */
	DBValue take();
	
	boolean takeBoolean() throws Exception;

	byte[] takeBytes() throws Exception;
	
	short takeShort() throws Exception;		
	int takeInt() throws Exception;	
	
	String takeString() throws Exception;
	
	<T extends Serializable> T[] takeArrayObj(Class<T> clazz) throws Exception;
	
	<T extends Serializable> T takeObj(Class<T> clazz) throws Exception;
	
	/**
	 * clear
	 * @return
	 */
	boolean clear();
	
}
