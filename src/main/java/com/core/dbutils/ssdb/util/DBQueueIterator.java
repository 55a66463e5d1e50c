/*
 * Moves both ways over queue keys, keeping only the current key and delegating each step and read
 * to a DBIterator. Bounded multi-step moves stop early at the ends. The paged readers first skip
 * offset entries and then collect up to nLimitSize entries. They move this cursor themselves, so
 * afterwards it sits beyond the collected entries.
 */
package com.core.dbutils.ssdb.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 队列值迭代器
 * 
 */
public final class DBQueueIterator implements Iterator{
		
	public DBQueueIterator(DBIterator qnodedb, String qKey){
		mnode=qnodedb;
		mkey=qKey;
	}
	
	public boolean hasNext(){
		return mnode.hasNext(mkey);
	}
	
	public DBQueueIterator next() {
		mkey=mnode.nextKey(mkey);
		return this;
	}
	
	/**
	 * Steps at most stepnext times and stops when nextKey returns null, so mkey never becomes
	 * null. For example, a stepnext of 5 with two keys ahead stops after 2 steps.
	 */
	public DBQueueIterator securityNext(int stepnext){
		String pkey=mkey;
		while(stepnext>0){
			--stepnext;								
			String prkey=mnode.nextKey(mkey);
			if(prkey==null){
				break;
			}else{
				mkey=prkey;
			}
		}
		return this;
	}
	
	public boolean hasPrior() {
		return mnode.hasPrior(mkey);
	}

	public DBQueueIterator prior() {
		mkey= mnode.priorKey(mkey);
		return this;
	}
	
	public DBQueueIterator securityPrior(int step){
		String pkey=mkey;
		while(step>0){
			--step;
			String prkey=mnode.priorKey(mkey);
			if(prkey==null){
				break;
			}else{
				mkey=prkey;
			}
		}
		return this;
	}
	
	/**
	 * Returns an empty list when fewer than offset earlier keys exist. An entry is added only
	 * while hasPrior holds for it, so the first key is never included. For example, with keys
	 * k1..k3, the cursor at k3, offset 0 and limit 5, the result is k3, k2.
	 */
	public ArrayList<QueueKData> getSubQKDataPriorList(int offset, int nLimitSize){
		ArrayList<QueueKData>aryQKData=new ArrayList<QueueKData>();
		boolean hasPrior=true;
		for(int i=0;i<offset;++i){
			if(!hasPrior()){
				hasPrior=false;
				break;
			}
			prior();
		}
		if(hasPrior){
			for(int i=0;i<nLimitSize;++i){
				if(hasPrior()){
					aryQKData.add(new QueueKData(mkey, getValue()));
					prior();
				}else{
					break;
				}				
			}
		}
		return aryQKData;
	}

	/**
	 * Uses the same skipping and stopping rules as getSubQKDataPriorList, but collects only the
	 * values.
	 */
	public ArrayList<DBValue> getSubPriorList(int offset, int nLimitSize){
		ArrayList<DBValue>aryDBValue=new ArrayList<DBValue>();
		boolean hasPrior=true;
		for(int i=0;i<offset;++i){
			if(!hasPrior()){
				hasPrior=false;
				break;
			}
			prior();
		}
		if(hasPrior){
			for(int i=0;i<nLimitSize;++i){
				if(hasPrior()){
					aryDBValue.add(getValue());
					prior();
				}else{
					break;
				}				
			}
		}
		return aryDBValue;
	}
	
	/**
	 * For example, with keys k1..k4, the cursor at k1, offset 1 and limit 2, it returns k2 and k3
	 * and leaves the cursor at k4. The last key is never added because hasNext fails for it.
	 */
	public ArrayList<QueueKData> getSubQKDataNextList(int offset, int nLimitSize){
		ArrayList<QueueKData>aryQKData=new ArrayList<QueueKData>();
		boolean hasNext=true;
		for(int i=0;i<offset;++i){
			if(!hasNext()){
				hasNext=false;
				break;
			}
			next();
		}
		if(hasNext){
			for(int i=0;i<nLimitSize;++i){
				if(hasNext()){
					aryQKData.add(new QueueKData(mkey, getValue()));
					next();
				}else{
					break;
				}				
			}
		}
		return aryQKData;
	}
	
	/**
	 * Mirrors getSubQKDataNextList but collects only the values.
	 */
	public ArrayList<DBValue> getSubNextList(int offset, int nLimitSize){
		ArrayList<DBValue>aryDBValue=new ArrayList<DBValue>();
		boolean hasNext=true;
		for(int i=0;i<offset;++i){
			if(!hasNext()){
				hasNext=false;
				break;
			}
			next();
		}
		if(hasNext){
			for(int i=0;i<nLimitSize;++i){
				if(hasNext()){
					aryDBValue.add(getValue());
					next();
				}else{
					break;
				}				
			}
		}
		return aryDBValue;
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
		DBQueueIterator getFirstKey();
		DBQueueIterator getLasttKey();
		String nextKey(final String key);
		boolean hasNext(final String key);
		String priorKey(final String key);
		boolean hasPrior(final String key);		
		DBValue get(final String key);
		void set(final String key, DBValue value);
	}
}
