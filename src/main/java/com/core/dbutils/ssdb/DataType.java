/*
 * Single-character type tags that prefix keys in the store, one per kind of stored data, plus size
 * counters and a sync log.
 */
package com.core.dbutils.ssdb;

public interface DataType {

	public final static char SYNCLOG = 0x1;
	public final static char KV 	 = 'k';  
	public final static char KVMAX  = 'l'; 
	public final static char HASH 	 = 'h';		/* Hash/Table */  
	public final static char ZSET 	 = 's';		/* Sorted-Set */
	public final static char QUEUE 	 = 'q'; 
	public final static char CONFIG 	 = 'c';
	public final static char ZSIZE 	 = 'Z'; 
	public final static char HSIZE 	 = 'H';
	public final static char QSIZE 	 = 'Q';
	/**
	 * The bounds span 'h' to 's'; ZSCORE 'z' falls outside them.
	 */
	public final static char MIN_PREFIX = HASH;
	public final static char MAX_PREFIX = ZSET;

	public final static char ZSCORE 	 = 'z';		/* zsort key->score index */
}
