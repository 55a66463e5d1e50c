/*
 * Stores, routes and scores the messages of one group chat. The static helpers take an incoming
 * MsgToGroup and either write it to the group's table or withdraw a recalled message, then
 * broadcast it to GroupChatActivity when that screen shows the same table. getMsgBody fills an
 * outgoing message with a new id, the sender and group details, and a state that depends on the
 * network. A worker started by statisticStart passes queued VCDataStatistic items to readMsg. The
 * five actions each set one flag in a GroupMsgScore stored as JSON, and send it only when the flag
 * changes.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.content.Intent;
import android.text.TextUtils;

import com.core.dbutils.DBNameMap;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgToGroup;
import com.core.statistic.chatitem.IDTypeTime;
import com.core.statistic.chatitem.VCData;
import com.core.statistic.chatitem.VCDataStatistic;
import com.core.statistic.chatitem.VisibleItem;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.DealSendData;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupMessageLogic extends AMessageLogic {
    /**
     * Static, so one flag governs the statistics loop of every instance: statisticStop on any
     * instance ends whichever loop is running.
     */
    public static volatile AtomicInteger atomicInteger = new AtomicInteger(0);
    private int antpath;
    private int delete;
    private int frwoard;
    private int hate;
    private int love;
    private int read;
    private int socre;
    private String svrIndex;
    private int trusttank;
    protected GroupInfo groupInfo;
    private volatile VisibleItem lastVisibleItem = null;
    private volatile VCDataStatistic vCDataStatistic;
    private volatile Thread workThread;

    @Override
    public String getDBTableName() {
        // One table per user and group. For example, user id 5 and group 42 give g_5_42.
        // sendMsgToChatUI compares this name with the table of the open screen.
        return "g_" + ZYXApplication.getId() + "_" + this.groupInfo.getGroupId();
    }

    public GroupMessageLogic(GroupInfo groupInfo) {
        super(ChatPattern.GROUP_CHAT);
        this.groupInfo = groupInfo;
    }


    public GroupMessageLogic(int groupid) {
        super(ChatPattern.GROUP_CHAT);
        this.groupInfo = new GroupInfo();
        groupInfo.setGroupId(groupid);
    }

    public static String getDBTableName(MsgToGroup msgToGroup) {
        // Builds a throwaway instance only to derive the table name; null input gives null.
        return null == msgToGroup ? null : new GroupMessageLogic(msgToGroup.getGroupInfo()).getDBTableName();
    }

    public static void putMsgToGroup(MsgToGroup msgToGroup) {
        // Hidden messages are never stored. Of those, only hide type 2 withdraws anything (the
        // type reads as 1 when absent), using the message id carried in MSGSAY; any other hidden
        // type is dropped.
        if(null != msgToGroup) {
            GroupMessageLogic groupMessageLogic = new GroupMessageLogic(msgToGroup.getGroupInfo());
            //消息处理(非隐藏消息)
            if(!DealSendData.checkIsHideMsg(msgToGroup)) {
                groupMessageLogic.putDBMessage(ConvLocalServerMsg.MsgToGroup2Message(msgToGroup));
            }else {
                //撤回的消息
                if(2 == msgToGroup.getInt32(ChatLables.MSGHIDETYPE, 1)) {
                    groupMessageLogic.withdrawMsgByMsgId(msgToGroup.getString(ChatLables.MSGSAY));
                }
            }
        }
    }

    @Override
    public MsgBody getMsgBody() {
        MsgToGroup msgToGroup = MessageAsyn.getInstance().getMsgToGroup(this.groupInfo.getGroupId());
        msgToGroup.setnCode(0);//错误码
        msgToGroup.setStrMsg("");//错误信息
        msgToGroup.setnExt(this.getnExt());
        // The id combines the group chat flag with the current time and travels in the StrExt
        // field, not under a label.
        String msgid = MsgIdConv.createMsgId(new ChatFlagInfo(ChatPattern.GROUP_CHAT, this.groupInfo),
                DateCommonUtil.getCurrentSystemTime());
        msgToGroup.setStrExt(msgid);
        msgToGroup.setString(ChatLables.MSGNAME, ZYXApplication.nickName);
        msgToGroup.setString(ChatLables.MSGURL, ZYXApplication.head_url);
        msgToGroup.setString(ChatLables.MSGNEWSNAME, this.groupInfo.getName());
        msgToGroup.setString(ChatLables.MSGNEWSURL, this.groupInfo.getAvatarUrl());
        // State 0 with a network and 2 without; the choice is made once, when the body is built.
        if(ConnectorManager.getInstance().isNetworkAvailable()){
            msgToGroup.setInt32(ChatLables.MSGSTATE, 0);
        }else {
            msgToGroup.setInt32(ChatLables.MSGSTATE, 2);
        }
        return msgToGroup;
    }

    public static void sendMsgToChatUI(MsgToGroup msgToGroup) {
        // Broadcasts only when GroupChatActivity is alive and its current table equals this
        // message's table, so messages for other groups never reach the open screen through here.
        if(AppManager.getAppManager().containAppCompatActivity(GroupChatActivity.class)) {
            String gtablename = GroupChatActivity.getTable_name();
            if(null != gtablename) {
                String tablebane = getDBTableName(msgToGroup);
                if(null != tablebane && gtablename.equals(tablebane)) {
                    Intent intent = new Intent();
                    intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");//action与接收器相同
                    // Limits delivery to this app's package. The extra keyed by the table name
                    // lets the receiver match the target, and the message travels as its RPC
                    // bytes.
                    intent.setPackage(ConnectorManager.getInstance().getCt().getPackageName());
                    intent.putExtra(tablebane, true);
                    intent.putExtra("MsgToGroup", msgToGroup.getRpcMsgPkgBytes());
                    ConnectorManager.getInstance().getCt().sendBroadcast(intent);
                }
            }
        }
    }

    public VisibleItem getLastVisibleItem() {
        return lastVisibleItem;
    }

    public void setLastVisibleItem(VisibleItem lastVisibleItem) {
        this.lastVisibleItem = lastVisibleItem;
    }

    public void setGMsgIdToMsgID() {
    }

    /*************
     *计算后台已经开始
     *
     */

    public void statisticStart() {
        // Replaces the queue and raises the shared flag before the worker starts, so the loop
        // condition is already true on its first check.
        this.vCDataStatistic = new VCDataStatistic();
        atomicInteger.set(1);
        workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls while the flag is positive. An empty batch sleeps 300 ms; otherwise each
                // item goes to readMsg, with the flag checked again before every item so
                // statisticStop halts mid-batch. An error on one item is swallowed and the loop
                // goes on.
                while(atomicInteger.get() > 0) {
                    ArrayList<IDTypeTime> idTypeTimeArrayList = vCDataStatistic.getQueueAry();
                    if(idTypeTimeArrayList.size() == 0) {
                        try {
                            Thread.sleep(300);
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    for(IDTypeTime idTypeTime : idTypeTimeArrayList) {
                        try{
                            if(atomicInteger.get() > 0){
                                readMsg(idTypeTime.getMsgId(), idTypeTime.getMsgType());
                            }
                        }catch (Exception e){}
                    }
                }
            }
        });
        workThread.start();
    }

    public void putRecordInfo(ArrayList<VCData> arrayList) {
        // Records are dropped when the list is empty or when statisticStart has not yet created
        // the queue.
        if(null != arrayList && arrayList.size() > 0 && null != vCDataStatistic) {
            vCDataStatistic.push(arrayList);
        }

    }

    public void statisticStop() {
        // The worker sees this on its next flag check and leaves its loop.
        atomicInteger.set(0);
    }

    //获取隐藏消息
    private GroupMsgScore getHideMsgScore(String msgId, int msgType) {
        // Looks up the stored JSON by message id. With no entry it returns a new record with every
        // flag false; otherwise it parses the stored flags back.
        DBNameMap dbNameMap = getDBNameMapChatCfg();
        GroupMsgScore groupMsgScore = null;
        try {
            String strJson = dbNameMap.getString(msgId);
            //没查到
            if(TextUtils.isEmpty(strJson)) {
                groupMsgScore = new GroupMsgScore(msgId, msgType);
                groupMsgScore.setMsgId(msgId);
            }else {
                groupMsgScore = new GroupMsgScore(strJson);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return groupMsgScore;
    }

    //设置隐藏消息
    private Boolean setHideMsgScore(String msgId, GroupMsgScore groupMsgScore) {
        if(TextUtils.isEmpty(msgId))
            return false;
        // Saves only when the record belongs to this id and serialises to non-empty JSON,
        // returning the result of setString; in every other case it returns false.
        DBNameMap dbNameMap = getDBNameMapChatCfg();
        //记录
        if(groupMsgScore.getMsgId().equals(msgId)) {
            String strJson = groupMsgScore.getJsonString();
            if(!TextUtils.isEmpty(strJson)) {
                return dbNameMap.setString(msgId, strJson);
            }
        }

        return false;
    }

    /**
     * The pattern all five actions share: load the record, set one flag, and send the JSON through
     * sendStatistic only when the flag really changed and the save succeeded. A second read of the
     * same message finds the flag already true, returns false and sends nothing, so each action
     * counts once per message.
     */
    public boolean readMsg(String msgId, int msgType) {
        if(TextUtils.isEmpty(msgId))
            return false;
        GroupMsgScore groupMsgScore = getHideMsgScore(msgId, msgType);
        Boolean bChange = groupMsgScore.setbRead(true);
        if(bChange && setHideMsgScore(msgId, groupMsgScore)) {
            return sendStatistic(groupMsgScore.getJsonString());
        }
        return false;
    }

    /**
     * Like readMsg, but it sets the click-read flag and takes the id and type from the ChatMsg; an
     * empty id returns false at once.
     */
    public boolean clickReadMsg(ChatMsg chatMsg) {
        if(TextUtils.isEmpty(chatMsg.getMsgId()))
            return false;

        GroupMsgScore groupMsgScore = getHideMsgScore(chatMsg.getMsgId(), chatMsg.getType());
        Boolean bChange = groupMsgScore.setbClickRead(true);
        if(bChange && setHideMsgScore(chatMsg.getMsgId(), groupMsgScore)) {
            return sendStatistic(groupMsgScore.getJsonString());
        }
        return false;

    }

    public boolean forwardMsg(ChatMsg chatMsg) {
        if(TextUtils.isEmpty(chatMsg.getMsgId()))
            return false;

        GroupMsgScore groupMsgScore = getHideMsgScore(chatMsg.getMsgId(), chatMsg.getType());
        Boolean bChange = groupMsgScore.setbForward(true);
        if(bChange && setHideMsgScore(chatMsg.getMsgId(), groupMsgScore)) {
            return sendStatistic(groupMsgScore.getJsonString());
        }
        return false;
    }

    /**
     * A first like sets the record's change key to L, so getChangeScore gives 12 for the JSON that
     * is sent.
     */
    public boolean likeMsg(ChatMsg chatMsg) {
        if(TextUtils.isEmpty(chatMsg.getMsgId()))
            return false;

        GroupMsgScore groupMsgScore = getHideMsgScore(chatMsg.getMsgId(), chatMsg.getType());
        Boolean bChange = groupMsgScore.setbLike(true);
        if(bChange && setHideMsgScore(chatMsg.getMsgId(), groupMsgScore)) {
            return sendStatistic(groupMsgScore.getJsonString());
        }
        return false;
    }

    /**
     * Only the score record changes here; the JSON sent carries change D, worth -8.
     */
    public boolean deleteMsg(ChatMsg chatMsg) {
        if(TextUtils.isEmpty(chatMsg.getMsgId()))
            return false;

        GroupMsgScore groupMsgScore = getHideMsgScore(chatMsg.getMsgId(), chatMsg.getType());
        Boolean bChange = groupMsgScore.setbDelete(true);
        if(bChange && setHideMsgScore(chatMsg.getMsgId(), groupMsgScore)) {
            return sendStatistic(groupMsgScore.getJsonString());
        }
        return false;
    }
}
