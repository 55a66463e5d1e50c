/*
 * Keeps outgoing messages until the server confirms them and resends the stale ones. Each
 * messageHandle overload writes the raw packet to the all-data table and an MHTimeInfo (the time
 * now plus the target) to the id-time table, both under the message's getStrExt key. It then makes
 * sure the shared timer exists. Every two seconds, while the network is up and oneTimeConnect
 * succeeds, the timer walks the id-time table. Entries older than 10 s are checked with the
 * target's logic class: state 1 removes them from both tables, and state 2, or state 0 older than
 * 15 s, resets them and resends. Removals and timestamp rewrites are applied only after the walk.
 */
package com.dorroro.xyx.activity.service;

import com.core.dbutils.DBNameMap;
import com.core.dbutils.ssdb.util.DBMapIterator;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.rpc.message.msgbusiness.table.DBSendMsgTableName;
import com.dorroro.xyx.activity.InchatActivity.CommMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.ManyPersonMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.MicroLiveMessageLogic;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageHandleManage
{
    /**
     * Used as both the first delay and the period of the retry timer, in milliseconds.
     */
    private static final int INTERVAL_TIME = 1000 * 2;
    /**
     * Set to 1 when this tick found a working connection and to 0 otherwise. It is always written
     * before it is read, so it only passes the current tick's result along.
     */
    private static volatile AtomicInteger times = new AtomicInteger(); //标识网络可用

    // 获取所有消息
    public static DBNameMap getALLDATADBNameMap()
    {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        // Returns null while the message manager is unavailable. Every caller treats null as
        // having nothing to do.
        return dbMsgManage == null ? null : dbMsgManage.getDBNameMap(DBSendMsgTableName.getAllSendMsgTableName(ZYXApplication.getId()));
    }

    // 获取发送用户时间信息
    public static DBNameMap getIDTIMEDBNameMap()
    {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        // Maps each message id to its MHTimeInfo, which the retry timer scans.
        return dbMsgManage == null ? null : dbMsgManage.getDBNameMap(DBSendMsgTableName.getIDTimeMsgTableName(ZYXApplication.getId()));
    }

    // 判断map中是否包含key
    public static boolean isKeyExist(String strKey)
    {
        boolean bKeyExist = false;
        DBNameMap dbNameMap = getIDTIMEDBNameMap();
        if (dbNameMap != null)
        {
            try
            {
                // An exception from the lookup or the decoding counts the same as a missing key.
                MHTimeInfo mhTimeType = dbNameMap.getObj(strKey, MHTimeInfo.class);
                bKeyExist = mhTimeType != null ? true : false;
            } catch (Exception e)
            {

            }
        }

        return bKeyExist;
    }

    // 获取消息key的信息
    public static MHTimeInfo getMHTimeInfo(String strKey)
    {
        MHTimeInfo mhTimeType = null;
        DBNameMap dbNameMap = getIDTIMEDBNameMap();
        if (dbNameMap != null)
        {
            try
            {
                // Returns null for a missing key, a missing table or a read error alike.
                mhTimeType = dbNameMap.getObj(strKey, MHTimeInfo.class);
            } catch (Exception e)
            {

            }
        }

        return mhTimeType;
    }

    // 从消息队列中移除消息
    public static void removeKey(String strKey)
    {
        DBNameMap dbALlDataNameMap = getALLDATADBNameMap();
        DBNameMap dbIDTimeNameMap = getIDTIMEDBNameMap();
        // Removes the key only when both tables are available, so the two tables never drift apart
        // from a one-sided delete.
        if (dbALlDataNameMap != null && dbIDTimeNameMap != null)
        {
            dbALlDataNameMap.remove(strKey);
            dbIDTimeNameMap.remove(strKey);
        }

    }

    /*
     * 处理消息数据入库
     * */
    public static void messageHandle(MsgToFriend msgToFriend)
    {
        DBNameMap dbALlDataNameMap = getALLDATADBNameMap();
        DBNameMap dbIDTimeNameMap = getIDTIMEDBNameMap();
        if (dbALlDataNameMap != null && dbIDTimeNameMap != null)
        {
            if (msgToFriend != null)
            {
                String strMsgId = msgToFriend.getStrExt();
                // The key is the message's getStrExt. The timer passes the same key to getState
                // and setSvrMsgIdStateByMsgId, so both tables must use it.
                dbALlDataNameMap.setObj(strMsgId, msgToFriend.getRpcMsgPkgBytes());
                dbIDTimeNameMap.setObj(strMsgId, new MHTimeInfo(DateCommonUtil.getCurrentSystemTime(), msgToFriend.getFriendInfo()));
            }
        }
        // The timer is started even when the tables or the message were null.
        messageHandleTime();
    }

    public static void messageHandle(MsgToGroup msgToGroup)
    {
        DBNameMap dbALlDataNameMap = getALLDATADBNameMap();
        DBNameMap dbIDTimeNameMap = getIDTIMEDBNameMap();
        if (dbALlDataNameMap != null && dbIDTimeNameMap != null)
        {
            if (msgToGroup != null)
            {
                String strMsgId = msgToGroup.getStrExt();
                dbALlDataNameMap.setObj(strMsgId, msgToGroup.getRpcMsgPkgBytes());
                // Same storage as the friend overload, except the record carries the group info,
                // which routes retries through GroupMessageLogic.
                dbIDTimeNameMap.setObj(strMsgId, new MHTimeInfo(DateCommonUtil.getCurrentSystemTime(), msgToGroup.getGroupInfo()));
            }
        }
        messageHandleTime();
    }

    public static void messageHandle(MsgToStarmap msgToStarmap)
    {
        DBNameMap dbALlDataNameMap = getALLDATADBNameMap();
        DBNameMap dbIDTimeNameMap = getIDTIMEDBNameMap();
        if (dbALlDataNameMap != null && dbIDTimeNameMap != null)
        {
            if (msgToStarmap != null)
            {
                String strMsgId = msgToStarmap.getStrExt();
                dbALlDataNameMap.setObj(strMsgId, msgToStarmap.getRpcMsgPkgBytes());
                // The starmap info sends retries through ManyPersonMessageLogic.
                dbIDTimeNameMap.setObj(strMsgId, new MHTimeInfo(DateCommonUtil.getCurrentSystemTime(), msgToStarmap.getStarmapInfo()));
            }
        }
        messageHandleTime();
    }

    public static void messageHandle(MsgMicroLive msgMicroLive)
    {
        DBNameMap dbALlDataNameMap = getALLDATADBNameMap();
        DBNameMap dbIDTimeNameMap = getIDTIMEDBNameMap();
        if (dbALlDataNameMap != null && dbIDTimeNameMap != null)
        {
            if (msgMicroLive != null)
            {
                String strMsgId = msgMicroLive.getStrExt();
                dbALlDataNameMap.setObj(strMsgId, msgMicroLive.getRpcMsgPkgBytes());
                // The micro-live info sends retries through MicroLiveMessageLogic.
                dbIDTimeNameMap.setObj(strMsgId, new MHTimeInfo(DateCommonUtil.getCurrentSystemTime(), msgMicroLive.getMicroLiveInfo()));
            }
        }
        messageHandleTime();
    }
    /*
     * 开启消息定时器，循环判断消息发送是否成功
     * */
    private static void messageHandleTime()
    {
        // A single timer is kept in XYXThreadManage.mTimer. It is created on the first
        // messageHandle call and keeps running at a fixed period, because nothing here cancels it.
        if (XYXThreadManage.mTimer == null)
        {
            XYXThreadManage.mTimer = new Timer();
            XYXThreadManage.mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // 是否可以正常连接
                    if (ConnectorManager.getInstance().isNetworkAvailable())
                    {// 连接成功
                        // The table scan runs only when the network is reported available and a
                        // one-time connect also succeeds.
                        if (ConnectorManager.getInstance().oneTimeConnect())
                        {
                            times.set(1);
                        } else
                        {
                            times.set(0);
                        }
                    } else
                    {
                        times.set(0);
                    }
                    if (times.get() == 0)
                        return;
                    DBNameMap dbALlDataNameMap = getALLDATADBNameMap();
                    DBNameMap dbIDTimeNameMap = getIDTIMEDBNameMap();
                    if (dbALlDataNameMap == null || dbIDTimeNameMap == null)
                        return;
                    // getFirstKey starts the walk, and next() yields the following position. A
                    // null iterator or hasNext() false ends the loop.
                    DBMapIterator dbIDTimeMapIterator = dbIDTimeNameMap.getFirstKey();
                    ArrayList<String> arrayListKey = new ArrayList<String>();
                    HashMap<String, MHTimeInfo> updateIDTime = new HashMap<String, MHTimeInfo>();
                    while (dbIDTimeMapIterator != null && dbIDTimeMapIterator.hasNext())
                    {
                        try
                        {
                            MHTimeInfo values = dbIDTimeMapIterator.getValue().getObj(MHTimeInfo.class);
                            // 先判断信息是否超过10s还没发送成功，
                            // 是则将svr消息号置为0，
                            if (DateCommonUtil.getCurrentSystemTime() - values.getTime() > 10 * 1000)
                            {
                                if (values.getFriendInfo() != null)
                                {
                                    CommMessageLogic commMessageLogic = new CommMessageLogic(values.getFriendInfo());
                                    int nState = commMessageLogic.getState(dbIDTimeMapIterator.getKey());
                                    // && binds tighter than ||, so a resend happens for state 2,
                                    // or for state 0 once the entry is over 15 s old. Example:
                                    // state 0 at 12 s waits, while at 16 s it is resent and its
                                    // time reset, so the next resend can come only after another
                                    // 10 to 15 s.
                                    if (nState == 1)
                                    {
                                        arrayListKey.add(dbIDTimeMapIterator.getKey());
                                    } else if (nState == 0 && (DateCommonUtil.getCurrentSystemTime() - values.getTime() > 15 * 1000) || 2 == nState)
                                    {
                                        // setTime changes values in place and returns it. The
                                        // record is staged in updateIDTime rather than written
                                        // while the table is being iterated.
                                        updateIDTime.put(dbIDTimeMapIterator.getKey(), values.setTime(DateCommonUtil.getCurrentSystemTime()));
                                        // Clears the server message id and sets the state to 0
                                        // before the resend.
                                        commMessageLogic.setSvrMsgIdStateByMsgId(dbIDTimeMapIterator.getKey(), "", 0);
                                        RpcMsgPkgBytes rpcMsgPkgBytes = dbALlDataNameMap.getObj(dbIDTimeMapIterator.getKey(), RpcMsgPkgBytes.class);
                                        // If the packet bytes are gone, the state and time are
                                        // still reset, but nothing is sent.
                                        if (rpcMsgPkgBytes != null)
                                        {
                                            MsgToFriend msgToFriend = new MsgToFriend();
                                            msgToFriend.setHead(rpcMsgPkgBytes.getHeaddata());
                                            msgToFriend.setBody(rpcMsgPkgBytes.getBodydata());
                                            DealSendData.SendDataToService(msgToFriend);
                                        }
                                    }
                                }
                                // These are separate ifs, not else-ifs. Since each constructor
                                // sets only one target, one branch normally applies.
                                if (values.getGroupInfo() != null)
                                {
                                    GroupMessageLogic groupMessageLogic = new GroupMessageLogic(values.getGroupInfo());
                                    int nState = groupMessageLogic.getState(dbIDTimeMapIterator.getKey());
                                    if (nState == 1)
                                    {
                                        arrayListKey.add(dbIDTimeMapIterator.getKey());
                                    } else if (nState == 0 && (DateCommonUtil.getCurrentSystemTime() - values.getTime() > 15 * 1000) || 2 == nState)
                                    {
                                        updateIDTime.put(dbIDTimeMapIterator.getKey(), values.setTime(DateCommonUtil.getCurrentSystemTime()));
                                        groupMessageLogic.setSvrMsgIdStateByMsgId(dbIDTimeMapIterator.getKey(), "", 0);
                                        RpcMsgPkgBytes rpcMsgPkgBytes = dbALlDataNameMap.getObj(dbIDTimeMapIterator.getKey(), RpcMsgPkgBytes.class);
                                        if (rpcMsgPkgBytes != null)
                                        {
                                            MsgToGroup msgToGroup = new MsgToGroup();
                                            msgToGroup.setHead(rpcMsgPkgBytes.getHeaddata());
                                            msgToGroup.setBody(rpcMsgPkgBytes.getBodydata());
                                            DealSendData.SendDataToService(msgToGroup);
                                        }
                                    }
                                }
                                if(values.getMicroLiveInfo() != null) {
                                    MicroLiveMessageLogic microLiveMessageLogic = new MicroLiveMessageLogic(values.getMicroLiveInfo());
                                    int nState = microLiveMessageLogic.getState(dbIDTimeMapIterator.getKey());
                                    if (nState == 1)
                                    {
                                        arrayListKey.add(dbIDTimeMapIterator.getKey());
                                    } else if (nState == 0 && DateCommonUtil.getCurrentSystemTime() - values.getTime() > 15 * 1000 || 2 == nState)
                                    {
                                        updateIDTime.put(dbIDTimeMapIterator.getKey(), values.setTime(DateCommonUtil.getCurrentSystemTime()));
                                        microLiveMessageLogic.setSvrMsgIdStateByMsgId(dbIDTimeMapIterator.getKey(), "", 0);
                                        RpcMsgPkgBytes rpcMsgPkgBytes = dbALlDataNameMap.getObj(dbIDTimeMapIterator.getKey(), RpcMsgPkgBytes.class);
                                        if (rpcMsgPkgBytes != null)
                                        {
                                            MsgMicroLive msgMicroLive = new MsgMicroLive();
                                            msgMicroLive.setHead(rpcMsgPkgBytes.getHeaddata());
                                            msgMicroLive.setBody(rpcMsgPkgBytes.getBodydata());
                                            DealSendData.SendDataToService(msgMicroLive);
                                        }
                                    }
                                }
                                if (values.getStarmapInfo() != null)
                                {
                                    ManyPersonMessageLogic manyPersonMessageLogic = new ManyPersonMessageLogic(values.getStarmapInfo());
                                    int nState = manyPersonMessageLogic.getState(dbIDTimeMapIterator.getKey());
                                    if (nState == 1)
                                    {
                                        arrayListKey.add(dbIDTimeMapIterator.getKey());
                                    } else if (nState == 0 && DateCommonUtil.getCurrentSystemTime() - values.getTime() > 15 * 1000 || 2 == nState)
                                    {
                                        updateIDTime.put(dbIDTimeMapIterator.getKey(), values.setTime(DateCommonUtil.getCurrentSystemTime()));
                                        manyPersonMessageLogic.setSvrMsgIdStateByMsgId(dbIDTimeMapIterator.getKey(), "", 0);
                                        RpcMsgPkgBytes rpcMsgPkgBytes = dbALlDataNameMap.getObj(dbIDTimeMapIterator.getKey(), RpcMsgPkgBytes.class);
                                        if (rpcMsgPkgBytes != null)
                                        {
                                            MsgToStarmap msgToStarmap = new MsgToStarmap();
                                            msgToStarmap.setHead(rpcMsgPkgBytes.getHeaddata());
                                            msgToStarmap.setBody(rpcMsgPkgBytes.getBodydata());
                                            DealSendData.SendDataToService(msgToStarmap);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                        }
                        dbIDTimeMapIterator = dbIDTimeMapIterator.next();
                    }
                    // Deletions wait until the walk is over, so the table is not changed under the
                    // iterator.
                    for (int i = 0; i < arrayListKey.size(); i++) // 删除已经发送成功的消息
                    {
                        dbALlDataNameMap.remove(arrayListKey.get(i));
                        dbIDTimeNameMap.remove(arrayListKey.get(i));
                    }
                    // Writes the reset timestamps back, so a resent entry waits more than 10 s
                    // before it is checked again.
                    Iterator<Map.Entry<String, MHTimeInfo>> iter = updateIDTime.entrySet().iterator();
                    while (iter.hasNext())
                    {
                        Map.Entry<String, MHTimeInfo> entry = iter.next();
                        dbIDTimeNameMap.setObj(entry.getKey(), entry.getValue());
                    }

                }

            }, INTERVAL_TIME, INTERVAL_TIME);
        }
    }
}
