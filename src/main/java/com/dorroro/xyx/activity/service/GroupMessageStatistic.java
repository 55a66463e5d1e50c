/*
 * Scores group messages on one background worker thread so callers never wait on the database. A
 * caller passes a message to staticsticMessage, which queues it and, under the instance lock,
 * creates and starts a worker running run() if no worker thread is stored. run() takes queue items
 * until it meets a stop marker on an empty queue, XYXThreadManage.isRun() turns false, or it is
 * interrupted, and then clears the stored thread so the next message starts a fresh worker. Each
 * score is type weight times a base value times the sender's trust rank from the group graph, with
 * boosts for the own user, friends and follows. It is scaled by 1000, added to the int kept per
 * message id in a per-group DBSet, and passed on to GroupMessageLogic.
 */
package com.dorroro.xyx.activity.service;

import com.core.dbutils.DBSet;
import com.core.help.MapHelp;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.Pair;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.core.statistic.graph.struct.Vertex;
import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.GroupMsgScore;
import com.dorroro.xyx.application.ZYXApplication;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;

public class GroupMessageStatistic implements Runnable
{

    /**
     * Each item is (flag, message): true means a message to score, and false is a stop marker
     * whose message is null. The queue is unbounded, so add never blocks the caller.
     */
    private LinkedBlockingQueue<Pair<Boolean, MsgToGroup>> queues = new LinkedBlockingQueue<>(); // 保存的消息队列

    /**
     * The worker that owns the queue, or null when there is none. It is read and written only
     * while holding this object's lock.
     */
    private Thread threadWorker;

    // 群内统计消息
    public void staticsticMessage(MsgToGroup msgToGroup)
    {
        // A null message is dropped, so no worker is started for it.
        if (msgToGroup != null)
        {
            // The item is queued before the worker is checked, so a worker that is just deciding
            // whether to stop will either see this item or leave a null reference that runWorker
            // replaces.
            queues.add(new Pair<>(true, msgToGroup));
            runWorker();
        }
    }

    // 退出统计
    public void exitStatistic()
    {
        // Pending messages are discarded first, so the stop marker is the next item the worker
        // takes. The marker is queued only while a worker is stored, so it is not left behind for
        // a later worker.
        queues.clear();
        if (getThreadWorker() != null)
            queues.add(new Pair<>(false, null));
    }

    // 执行逻辑
    private void runWorker()
    {
        // The lock makes checking for a thread, creating it and starting it one step, so two
        // callers cannot each start a worker.
        synchronized (this)
        {
            // isAlive stores a new, unstarted thread when none exists and then returns false. Only
            // that fresh thread is started, so start is never called twice on the same Thread.
            if (!isAlive())
                threadWorker.start();
        }
    }

    // 线程是否存活
    private Boolean isAlive()
    {
        // Reports true whenever a worker thread object is stored, whether or not it is running.
        // The stored thread is cleared when the run loop exits.
        Boolean b = false;
        // With no stored thread, a new Thread over this Runnable is built and stored, and false is
        // returned so that runWorker starts it.
        if (getThreadWorker() == null)
        {
            Thread tWorker = new Thread(this);
            setThreadWorker(tWorker);
            b = false;
        } else
            b = true;

        return b;
    }

    private void setThreadWorker(Thread threadWorker)
    {
        synchronized (this)
        {
            this.threadWorker = threadWorker;
        }
    }

    /**
     * Java locks are reentrant, so calling this from inside runWorker's synchronized block does
     * not block.
     */
    private Thread getThreadWorker()
    {
        synchronized (this)
        {
            return this.threadWorker;
        }
    }

    /**
     * Resolves the score table for the current message-manager uid and the given group on every
     * call. Scores in it are keyed by message id.
     */
    public DBSet getDBSetSvrIdScore(int groupid)
    {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        String setScoreTName = DBGroupTableName.getGroupItemScoreStatics(dbMsgManage.getUid(), groupid);
        DBSet dbSetSvrIdScore = dbMsgManage.getDBSet(setScoreTName);

        return dbSetSvrIdScore;
    }

    /**
     * Runs only on the worker thread. Each item is scored in full, with its database write and the
     * GroupMessageLogic update, before the next item is taken.
     */
    @Override
    public void run()
    {
        try
        {
        // The run flag is checked only between items, because take below blocks while the queue is
        // empty.
        while (XYXThreadManage.isRun())
        {

            Pair<Boolean, MsgToGroup> msgToGroupPair;
            try
            {
                // Blocks until an item arrives. An interrupt ends the worker, and the finally
                // block then clears the stored thread.
                msgToGroupPair = queues.take();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
                return;
            }
            // 判断执行的标志
            if (!msgToGroupPair.getA())
            {
                // Stop marker: unless messages were queued after it, clear the stored thread and
                // leave the loop so the next message starts a new worker.
                synchronized (this)
                {
                    // staticsticMessage adds its item before runWorker takes this same lock. So
                    // either the item is visible here and the worker keeps going, or the worker
                    // clears the reference first and runWorker then sees null and starts a new
                    // thread.
                    if (queues.isEmpty())
                    {
                        threadWorker = null;
                        break;
                    }
                }
                // More items came in after the marker, so they are processed and the marker is
                // ignored.
                continue;
            }
            MsgToGroup msgToGroup = msgToGroupPair.getB();

            // Hidden messages do not earn a score for themselves. They carry a score change for
            // another message.
            if (DealSendData.checkIsHideMsg(msgToGroup))
            // true代表是隐藏消息体，即评分消息体
            {
                // The hide type defaults to 1 when it is absent, so only an explicit type 3 is
                // scored. Every other hidden message is skipped.
                if (3 == msgToGroup.getInt32(ChatLables.MSGHIDETYPE, 1))// 3
                // 代表是评分消息
                {
                    // The MSGSAY text is parsed into the target message id, its message type and a
                    // signed score change.
                    GroupMsgScore groupMsgScore = new GroupMsgScore(msgToGroup.getString(ChatLables.MSGSAY));
                    // 改变的分数，有正有负
                    int changeScore = groupMsgScore.getChangeScore();
                    // A zero change would add nothing, so the message is skipped with no database
                    // access.
                    if (changeScore == 0)
                        continue;
                    // 更新分数存储
                    DBSet dbSetSvrIdScore = getDBSetSvrIdScore(msgToGroup.getGroupID());
                    Map<Vertex, Double> vertexDoubleMap = GroupGraphRelation.getInstance().getGraph(msgToGroup.getGroupID());
                    // Looks up the trust rank of the sender's vertex in this group's graph.
                    Double trustRank = vertexDoubleMap.get(new Vertex(msgToGroup.getUserID()));
                    // If the sender has no vertex, the smallest rank in the graph is used instead.
                    if (trustRank == null)
                        trustRank = MapHelp.getMinValue(vertexDoubleMap).getValue();

                    TreeSet<Integer> friendTreeSet = GroupGraphRelation.getInstance().getFriendTreeSet();
                    TreeSet<Integer> followTreeSet = GroupGraphRelation.getInstance().getFollowTreeSet();

                    // The boosts stack. The own user gets +0.3 only while below 0.4, a friend gets
                    // their friend-relation value, and a follow gets +0.1. For example, the own
                    // user at 0.2 who is also followed ends up at 0.2 + 0.3 + 0.1 = 0.6.
                    trustRank = trustRank < 0.4 && msgToGroup.getUserID() == ZYXApplication.getId() ?
                            trustRank + 0.3 : trustRank;
                    trustRank = friendTreeSet.contains(msgToGroup.getUserID()) ?
                            trustRank + DBUserTableName.getFriendRelation(msgToGroup.getUserID()) : trustRank;
                    trustRank = followTreeSet.contains(msgToGroup.getUserID()) ? trustRank + 0.1 : trustRank;

                    // 隐藏类型为 改变分数 * 类型权重 * 用户评份
                    Double newScore = groupMsgScore.getChangeScore() *
                            GroupMsgScore.getMsyTypeWeight(groupMsgScore.getMsgType())
                            * trustRank;
                    // The change is applied to the target message's stored score, not to this
                    // hidden message. Example: a change of 2, a type weight of 1.5 and a trust
                    // rank of 0.5 give 1.5, which adds 1500. The int cast truncates, so a result
                    // of -0.0004 adds 0.
                    int nScore = dbSetSvrIdScore.get(groupMsgScore.getMsgId());
                    // 乘以1000是为了弥补精度的不足
                    nScore += (int) (newScore * 1000);
                    dbSetSvrIdScore.set(groupMsgScore.getMsgId(), nScore);

                    // 更新消息
                    new GroupMessageLogic(msgToGroup.getGroupID()).setMsgIdScore(groupMsgScore.getMsgId(), nScore);
                }
            } else
            // 不是隐藏消息，则默认是一般类型的消息体，加分逻辑为 消息基础加分
            // 消息权重 用户评分
            {
                // 更新分数存储
                DBSet dbSetSvrIdScore = getDBSetSvrIdScore(msgToGroup.getGroupID());
                // Plain messages are scored on their own id, using the same sender trust lookup
                // and min-rank fallback as hidden ones.
                Map<Vertex, Double> vertexDoubleMap = GroupGraphRelation.getInstance().getGraph(msgToGroup.getGroupID());
                Double trustRank = vertexDoubleMap.get(new Vertex(msgToGroup.getUserID()));
                if (trustRank == null)
                    trustRank = MapHelp.getMinValue(vertexDoubleMap).getValue();
                // 获得消息分数
                int nType = msgToGroup.getInt32(ChatLables.MSGTYPE, 1);

                // The existing score for this message, keyed by its own id (getStrExt).
                int nScore = dbSetSvrIdScore.get(msgToGroup.getStrExt());
                // Boosts are applied only while the stored score is 0, that is, on the first
                // scoring. In this path a friend gets a fixed +0.2 rather than the friend-relation
                // value.
                if (0 == nScore)
                {

                    TreeSet<Integer> friendTreeSet = GroupGraphRelation.getInstance().getFriendTreeSet();
                    TreeSet<Integer> followTreeSet = GroupGraphRelation.getInstance().getFollowTreeSet();

                    trustRank = trustRank < 0.4 && msgToGroup.getUserID() == ZYXApplication.getId() ?
                            trustRank + 0.3 : trustRank;
                    trustRank = friendTreeSet.contains(msgToGroup.getUserID()) ?
                            trustRank + 0.2 : trustRank;
                    trustRank = followTreeSet.contains(msgToGroup.getUserID()) ? trustRank + 0.1 : trustRank;
                }
                // The base value is a fixed 6. Example: a type weight of 1 and a trust rank of 0.5
                // give 3.0, which adds 3000 to the stored score.
                Double newScore = GroupMsgScore.getMsyTypeWeight(nType) * 6 * trustRank;
                nScore += (int) (newScore * 1000);
                // The new total is stored first and then passed to GroupMessageLogic, so both hold
                // the same value.
                dbSetSvrIdScore.set(msgToGroup.getStrExt(), nScore);
                new GroupMessageLogic(msgToGroup.getGroupID()).setMsgIdScore(msgToGroup.getStrExt(), nScore);
            }

        }
        } finally
        {
            // 设置消息结束之后，进行为空；方便重用；
            synchronized (this)
            {
                // The reference is cleared only if it still names this thread. A newer worker
                // started after the stop-marker exit set it to null is therefore not wiped out.
                if (threadWorker == Thread.currentThread())
                    threadWorker = null;
            }
        }
    }

    /**
     * Holder-class singleton: the instance is created when getInstance first loads
     * SingletonHolder.
     */
    public static GroupMessageStatistic getInstance()
    {
        return GroupMessageStatistic.SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        public static volatile GroupMessageStatistic instance = new GroupMessageStatistic();
    }

}
