/*
 * Two-level store of IdNameUrl records keyed by user id: an in-memory LruCache in front of a
 * persistent DBNameMap named IdNameUrlCache. Reads check memory first, fall back to the database
 * and copy any hit into memory; writes go to both.
 */
package com.dorroro.xyx.cache;

import android.util.LruCache;

import com.core.dbutils.DBNameMap;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;

public class IdNameUrlCache
{
	private LruCache<String, IdNameUrl> mCache;

	private DBNameMap dbNameMap = null;

	{
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// LruCache counts each entry as 1 by default, so this is an entry limit: a 256 MB heap
		// allows 1,048,576 entries.
		int cacheSize = maxMemory / 256;
		mCache = new LruCache<>(cacheSize);
	}

	public IdNameUrlCache()
	{
	}

	private DBNameMap getDbNameMap()
	{
		synchronized (this)
		{
			// Retried on every call until the message manager exists; until then, calls skip the
			// database.
			if (dbNameMap == null)
			{
				DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
				if (dbMsgManage != null)
				{
					dbNameMap = dbMsgManage.getDBNameMap("IdNameUrlCache");
				}
			}
		}
		return dbNameMap;
	}

	public IdNameUrl getIdNameUrlByUid(int uId)
	{
		// Keys carry a prefix, so uid 42 becomes u_42.
		IdNameUrl idNameUrl = mCache.get("u_" + String.valueOf(uId));
		if (idNameUrl == null)
		{
			DBNameMap dbNameMap = getDbNameMap();
			if (dbNameMap != null)
			{
				try
				{
					idNameUrl = dbNameMap.getObj("u_" + String.valueOf(uId), IdNameUrl.class);
					if (idNameUrl != null)
					{
						mCache.put("u_" + String.valueOf(uId), idNameUrl);
					}
				}
				catch (Exception e)
				{
					// On a database error the method returns null.
					e.printStackTrace();
				}
			}
		}
		return idNameUrl;
	}

	public void putUidIdNameUrl(int uId, IdNameUrl idNameUrl)
	{
		mCache.put("u_" + String.valueOf(uId), idNameUrl);
		DBNameMap dbNameMap = getDbNameMap();
		if (dbNameMap != null)
		{
			try
			{
				dbNameMap.setObj("u_" + String.valueOf(uId), idNameUrl);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private static class SingletonHolder
	{
		public static volatile IdNameUrlCache instance = new IdNameUrlCache();
	}

	public static IdNameUrlCache getInstance()
	{
		return SingletonHolder.instance;
	}
}
