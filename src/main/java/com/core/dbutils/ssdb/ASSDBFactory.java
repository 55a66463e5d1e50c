package com.core.dbutils.ssdb;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;

/**
 * The context, name and db handle are static, so all instances share one database. Constructing
 * another factory closes and drops the handle until open() runs.
 */
public abstract class ASSDBFactory implements ISSDB{
	
	protected static Context mctx;
	protected static String  mdbName;
	protected static volatile DB msnappydb = null;
	/**
	 * remember the context and db name; the db is opened later by open()
	 * @param ctx
	 * @param dbName
	 */
	public ASSDBFactory(Context ctx, String dbName) {
		mctx = ctx;
		mdbName = dbName;
		if (null != msnappydb) {
			try {
				msnappydb.close();
			} catch (Exception e) {
			}
		}
		msnappydb = null;
	}
	
	public DB getMsnappydb() {
		return msnappydb;
	}
	
	/**
	 * Returns false if opening throws. Threads that first use the db together open it once.
	 */
	protected boolean open(){
		synchronized (ASSDBFactory.class) {
			if (null != msnappydb)
				return true;
			boolean bRet = true;
			try {
				msnappydb =  DBFactory.open(mctx,  mdbName);
			}catch (Exception e) {
				bRet = false; 
			}
			return bRet;
		}
	};
	
	/**
	 * close db
	 * @return false if closing throws
	 */
	public boolean close() {
		boolean bRet = true;
		try {
			if(null!=getMsnappydb()){
				getMsnappydb().close();
			}
		}catch (Exception e) {
			bRet = false;
		}
		return bRet;
	};
	
	/**
	 * destroy db 
	 * @return false if destroying throws
	 */
	public boolean destroy() {
		boolean bRet = true;
		try {
			if(null!=getMsnappydb()){
				getMsnappydb().destroy();
			}
		}catch (Exception e) {
			bRet = false;
		}
		return bRet;
	};

}
