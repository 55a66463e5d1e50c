/*
 * Two-level store of TypeFilePath records keyed by a path string: an in-memory LruCache over a
 * persistent DBNameMap named TypeFilePathCache, reached through getInstance. Lookups fall back
 * from memory to the database and copy hits into memory. Puts write memory first, so the memory
 * copy exists even when the database is not ready or the write fails.
 */
package com.dorroro.xyx.cache;

import android.util.LruCache;

import com.core.dbutils.DBNameMap;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;

public class TypeFilePathCache
{
	public static String LABLOCAL = "local";
	public static String LABREMOTE = "remote";
	private LruCache<String, TypeFilePath> mCache;

	private DBNameMap dbNameMap = null;

	{
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// This is an entry limit, since each entry weighs 1 by default: a 128 MB heap gives
		// 524,288 entries.
		int cacheSize = maxMemory / 256;
		mCache = new LruCache<>(cacheSize);
	}

	public TypeFilePathCache()
	{
	}

	private DBNameMap getDbNameMap()
	{
		synchronized (this)
		{
			if (dbNameMap == null)
			{
				DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
				if (dbMsgManage != null)
				{
					dbNameMap = dbMsgManage.getDBNameMap("TypeFilePathCache");
				}
			}
		}
		return dbNameMap;
	}

	public TypeFilePath getTypeFilePathByPath(String path)
	{
		// The path must not be null, because LruCache rejects null keys with a
		// NullPointerException.
		TypeFilePath typeFilePath = mCache.get(path);
		if (typeFilePath == null)
		{
			DBNameMap dbNameMap = getDbNameMap();
			if (dbNameMap != null)
			{
				try
				{
					typeFilePath = dbNameMap.getObj(path, TypeFilePath.class);
					if (typeFilePath != null)
					{
						mCache.put(path, typeFilePath);
					}
				}
				catch (Exception e)
				{
					// A database error leaves the result null.
					e.printStackTrace();
				}
			}
		}
		return typeFilePath;
	}

	public void putPathTypeFilePath(String path, TypeFilePath typeFilePath)
	{
		mCache.put(path, typeFilePath);
		DBNameMap dbNameMap = getDbNameMap();
		if (dbNameMap != null)
		{
			try
			{
				dbNameMap.setObj(path, typeFilePath);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private static class SingletonHolder
	{
		public static volatile TypeFilePathCache instance = new TypeFilePathCache();
	}

	public static TypeFilePathCache getInstance()
	{
		return SingletonHolder.instance;
	}
}
