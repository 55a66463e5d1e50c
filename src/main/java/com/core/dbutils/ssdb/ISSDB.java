package com.core.dbutils.ssdb;

import com.core.dbutils.DBMap;
import com.core.dbutils.DBNameMap;
import com.core.dbutils.DBQueue;
import com.core.dbutils.DBSet;

/**
 * Factory for the store's collections, implemented by ASSDBFactory. Only the map is created
 * without a name.
 */
public interface ISSDB {

	/**
	 * create map
	 * @return
	 */
	DBMap createDBMap();
	
	/**
	 * create named map
	 * @param name
	 * @return
	 */
	DBNameMap createDBNameMap(String name);
	
	/**
	 * create queue 
	 * @param name
	 * @return
	 */
	DBQueue createDBQueue(String name);
	
	/**
	 * create set
	 * @param name
	 * @return
	 */
	DBSet  createDBSet(String name);
}
