/*
 * Keyed registry of callbacks that fire when a view reports that its data has loaded. Callers
 * register with putInitDataOkCallBack. The view later calls callBack, which keeps the entry so it
 * can fire again, or callBackOnce, which fires it and then removes it. All access goes through the
 * class lock, and callbacks run while that lock is held.
 */
package com.dorroro.xyx.broadcastreceiver;

import java.util.concurrent.ConcurrentHashMap;

public class ViewInitDataOk
{
	private static volatile ConcurrentHashMap<String, InitDataOkCallBack> interfaceMap = new ConcurrentHashMap<String, InitDataOkCallBack>();

	public static interface InitDataOkCallBack
	{
		public void callBack(String strFlag);
	}

	public static InitDataOkCallBack getInitDataOkCallBack(String strFlag)
	{
		synchronized (ViewInitDataOk.class)
		{
			return interfaceMap.get(strFlag);
		}
	}

	public static void clear()
	{
		synchronized (ViewInitDataOk.class)
		{
			interfaceMap.clear();
		}
	}

	public static void putInitDataOkCallBack(String strFlag, InitDataOkCallBack initDataOkCallBack)
	{
		synchronized (ViewInitDataOk.class)
		{
			// A null key or callback is dropped without error; a repeated key overwrites the
			// earlier callback.
			if (strFlag != null && initDataOkCallBack != null)
			{
				interfaceMap.put(strFlag, initDataOkCallBack);
			}
		}
	}

	public static void callBack(String strFlag)
	{
		if (strFlag != null)
		{
			synchronized (ViewInitDataOk.class)
			{
				InitDataOkCallBack initDataOkCallBack = interfaceMap.get(strFlag);
				if (initDataOkCallBack != null)
				{
					initDataOkCallBack.callBack(strFlag);
				}
			}
		}
	}

	public static void callBackOnce(String strFlag)
	{
		if (strFlag != null)
		{
			synchronized (ViewInitDataOk.class)
			{
				InitDataOkCallBack initDataOkCallBack = interfaceMap.get(strFlag);
				if (initDataOkCallBack != null)
				{
					initDataOkCallBack.callBack(strFlag);
					interfaceMap.remove(strFlag);
				}
			}
		}
	}

}
