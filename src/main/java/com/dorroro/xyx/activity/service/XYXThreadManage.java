/*
 * Holds the process-wide run state: AppStart sets runFlag to 1, which isRun reports, and AppStop
 * sets it to 0, cancels and drops any shared mTimer, then tells the connector, message queue and
 * group statistics to clear their state.
 */
package com.dorroro.xyx.activity.service;

import com.core.rpc.message.MessageAsyn;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class XYXThreadManage {
    public static volatile AtomicInteger runFlag = new AtomicInteger(0);//0停止，1启动
	public static volatile Timer mTimer = null;

	public static void AppStart()
    {
        runFlag.set(1);
    }
    public static void AppStop()
    {
    	runFlag.set(0);
        if (null != mTimer)
        {
            mTimer.cancel();
            mTimer = null;
        }
        ConnectorManager.getInstance().putMsgUnion(null);
        MessageAsyn.getInstance().exitClearAll();
        GroupMessageStatistic.getInstance().exitStatistic();
    }
	public static Boolean isRun()
	{
		return runFlag.get()==1;
	}
}
