/*
 * Moves forward over set members and holds the current SetKS, which carries a key and a score,
 * delegating each step to a DBIterator. getKey and getScore read fields of that current SetKS.
 */
package com.core.dbutils.ssdb.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 集合值迭代器
 * 
 */
public final class DBSetIterator implements Iterator{
	
	public DBSetIterator(DBIterator nodedb, SetKS setks){
		mnode=nodedb;
		msetks=setks;
	}
	
	public boolean hasNext(){
		return mnode.hasNext(msetks);
	}

	public DBSetIterator next() {
		msetks=mnode.nextKey(msetks);
		return this;
	}
	
	/**
	 * Skips offset members, returning an empty list if they run out, then adds up to nLimitSize
	 * members, each as a new SetKS built from the current one. A member is added only while
	 * hasNext holds for it, so the last member is never included.
	 */
	public ArrayList<SetKS> getSubNextList(int offset, int nLimitSize){
		ArrayList<SetKS>arySetKS=new ArrayList<SetKS>();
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
					arySetKS.add(new SetKS(msetks));
					next();
				}else{
					break;
				}				
			}
		}
		return arySetKS;
	}
	
	public String getKey(){
		return msetks.mkey;
	}
	
	public int getScore(){
		return msetks.mscore;
	}
	 
	
	private DBIterator mnode;
	private SetKS msetks;
	
	public interface DBIterator{
		DBSetIterator getFirstKey();
		SetKS nextKey(final SetKS setks);
		boolean hasNext(final SetKS setks);
		int get(final String key);
	}
}
