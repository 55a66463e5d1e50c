/*
 * Walks the keys of a map-like store and holds only the current key, delegating each step and
 * lookup to a DBIterator. next replaces mkey with nextKey's result and returns this, so getKey and
 * getValue read the new position.
 */
package com.core.dbutils.ssdb.util;

import java.util.Iterator;

/**
 * 类型值迭代器
 * 
 */
public final class DBMapIterator implements Iterator{
	
	public DBMapIterator(DBIterator nodedb, String key){
		mnode=nodedb;
		mkey=key;
	}
	
	public boolean hasNext(){
		return mnode.hasNext(mkey);
	}
	
	public DBMapIterator next() {
		mkey=mnode.nextKey(mkey);
		return this;
	}
	
	public String getKey(){
		return mkey;
	}
	
	public DBValue getValue(){
		return mnode.get(mkey);
	}
	
	private DBIterator mnode;
	private String mkey;
	
	public interface DBIterator{
		DBMapIterator getFirstKey();
		String nextKey(final String key);
		boolean hasNext(final String key);
		DBValue get(final String key);
		boolean set(final String key, DBValue value);
	}
}
