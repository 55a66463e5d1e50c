/*
 * Handles messages for the many-person ("star map") chat. It keeps them in a per-user table named
 * from the user id and the StarmapInfo table id, and stores incoming MsgToStarmap messages there.
 * When a hide message of type 2 arrives, it withdraws the named message instead. It builds
 * outgoing MsgToStarmap bodies that carry the member uid list, and broadcasts updates to an open
 * GroupChatActivity showing the same table. The uid list lives on the shared StarmapInfo:
 * initMPCGUidAry fetches it when it is absent, and getMsgBody returns null until then, so callers
 * send after InitMPCGUidAryCB fires.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.content.Intent;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.statistic.cprotobuf.MPCGroup;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.DealSendData;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.remotefun.mpgchat.AGetMPGCUserListCallback;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

/**
 * 处理多人聊天的数据库，发送
 */
public class ManyPersonMessageLogic extends AMessageLogic {
    /**
     * Shared with the caller and changed in place by the fetch callback (uid list, table id and
     * name, name, avatar), so anyone else holding the same StarmapInfo sees the updates.
     */
    private StarmapInfo starmapInfo;
    /**
     * Null when built through the one-argument constructor; the fetch then only fills starmapInfo
     * and notifies nobody.
     */
    private InitMPCGUidAryCB initMPCGUidAryCB;

    @Override
    public String getDBTableName() {
        // Read at call time, so a table id changed by the fetch callback changes the name: user id
        // 1001 and table id 7 give "s_1001_7".
        return "s_" + ZYXApplication.getId() + "_" + starmapInfo.getTableid();
    }

    public static String getDBTableName(MsgToStarmap msgToStarmap) {
        // Builds a throwaway logic only to derive the name; a null message yields null, which the
        // broadcast check treats as no match.
        return msgToStarmap == null ? null : new ManyPersonMessageLogic(msgToStarmap.getStarmapInfo()).getDBTableName();
    }

    /**
     * Starts no fetch and has no callback; the static helpers use this form.
     */
    public ManyPersonMessageLogic(StarmapInfo starmapInfo) {
        super(ChatPattern.STAR_MAP_CHAT);
        this.starmapInfo = starmapInfo;
    }

    public ManyPersonMessageLogic(StarmapInfo starmapInfo, InitMPCGUidAryCB initMPCGUidAryCB) {
        super(ChatPattern.STAR_MAP_CHAT);
        this.starmapInfo = starmapInfo;
        this.initMPCGUidAryCB = initMPCGUidAryCB;
        // Without a uid list the callback runs later, and only on a successful fetch. Otherwise it
        // runs at once, inside the constructor, so the callback must be non-null here.
        if (this.starmapInfo.getMpcgUidAry() == null) {
            initMPCGUidAry();
        } else {
            this.initMPCGUidAryCB.initOkCallBack(this);
        }
    }

    /**
     * 把消息放入到数据库，隐藏消息不放入数据库中
     *
     * @param msgToStarmap
     */
    public static void putMsgToStarmap(MsgToStarmap msgToStarmap) {
        if (msgToStarmap != null) {
            ManyPersonMessageLogic manyPersonMessageLogic = new ManyPersonMessageLogic(msgToStarmap.getStarmapInfo());
            //是正常的信息
            if (!DealSendData.checkIsHideMsg(msgToStarmap)) {
                manyPersonMessageLogic.putDBMessage(ConvLocalServerMsg.MsgToStarmap2Message(msgToStarmap));
            } else {//不是正常的消息,是隐藏的消息 如撤回
                //MSGHIDETYPE 为2时撤回
                if (2 == msgToStarmap.getInt32(ChatLables.MSGHIDETYPE, 1)) {
                    // For a withdraw, MSGSAY carries the id of the message to remove.
                    manyPersonMessageLogic.withdrawMsgByMsgId(msgToStarmap.getString(ChatLables.MSGSAY));
                }
            }
        }
    }


    @Override
    public MsgBody getMsgBody() {
        MsgToStarmap msgToStarmap = MessageAsyn.getInstance().getMsgToStarmap(1);
        msgToStarmap.setnCode(0);
        msgToStarmap.setStrMsg("");
        msgToStarmap.setnExt(0);
        // The id comes from the chat flag plus the current time and travels in strExt.
        String msgid = MsgIdConv.createMsgId(
                new ChatFlagInfo(ChatPattern.STAR_MAP_CHAT, starmapInfo), DateCommonUtil.getCurrentSystemTime());
        msgToStarmap.setStrExt(msgid);
        msgToStarmap.setClassname("MPCGUidAry");
        // Returning null tells the caller the body cannot be sent yet; the fetch started here
        // refills starmapInfo, so a later call succeeds.
        if (starmapInfo.getMpcgUidAry() == null) {
            initMPCGUidAry();
            msgToStarmap = null;
        } else {
            // The serialized member list rides as class bytes tagged "MPCGUidAry".
            msgToStarmap.setClassBytes(starmapInfo.getMpcgUidAry().toByteArray());
            msgToStarmap.setString(ChatLables.MSGNAME, ZYXApplication.nickName);
            msgToStarmap.setString(ChatLables.MSGURL, ZYXApplication.head_url);
            msgToStarmap.setInt32(ChatLables.TABLEID, starmapInfo.getTableid());
            msgToStarmap.setString(ChatLables.TABLENAME, starmapInfo.getTablename());
            msgToStarmap.setString(ChatLables.MSGNEWSNAME, starmapInfo.getName());
            msgToStarmap.setString(ChatLables.MSGNEWSURL, starmapInfo.getAvatarurl());
            // MSGSTATE is 0 when the network is available and 2 when it is not.
            if (ConnectorManager.getInstance().isNetworkAvailable()) {
                msgToStarmap.setInt32(ChatLables.MSGSTATE, 0);
            } else {
                msgToStarmap.setInt32(ChatLables.MSGSTATE, 2);
            }
        }
        return msgToStarmap;
    }

    public void initMPCGUidAry() {
        // Captured because `this` inside the anonymous callback refers to the callback, not to
        // this logic.
        final ManyPersonMessageLogic logic = this;
        AGetMPGCUserListCallback.getMPGCUserList(ct, starmapInfo.getTablename(), starmapInfo.getTableid(),
                new AGetMPGCUserListCallback() {
                    @Override
                    public void callback() {
                        // A negative code leaves starmapInfo untouched and skips the notification.
                        if (getCode() >= 0) {
                            MPCGroup.MPCGUidAry.Builder mpcgUidAryBuild = MPCGroup.MPCGUidAry.newBuilder();
                            mpcgUidAryBuild.setTablename(getTablename());
                            // The stored list gets time 0 and an empty msgid, with every uid from
                            // the response added in order.
                            mpcgUidAryBuild.setTime(0);
                            mpcgUidAryBuild.setMsgid("");
                            for (int i = 0; i < getUidAry().size(); i++) {
                                mpcgUidAryBuild.addMpcguids(getUidAry().get(i));
                            }
                            starmapInfo.setMpcgUidAry(mpcgUidAryBuild.build());
                            LogSelf.i("getMPGCUserList:" + toString());
                            // Overwriting the table id and name here changes what getDBTableName
                            // returns afterwards.
                            starmapInfo.setTableid(getTableid());
                            starmapInfo.setTablename(getTablename());
                            starmapInfo.setName(getName());
                            starmapInfo.setAvatarurl(getAvatarurl());
                            if (initMPCGUidAryCB != null) {
                                initMPCGUidAryCB.initOkCallBack(logic);
                            }
                        }
                    }
                });
    }

    /**
     * 发送广播，更新UI
     *
     * @param modifyName 比如改星语圈的名字
     */
    public void modifyChatName(String modifyName) {
        // Broadcasts only while a GroupChatActivity exists and is showing this same table; the
        // table name is sent as a true-valued extra key, beside the new name.
        if (AppManager.getAppManager().containAppCompatActivity(GroupChatActivity.class)) {
            String gtablename = GroupChatActivity.getTable_name();
            if (gtablename != null) {
                String tablebane = getDBTableName();
                if (tablebane != null && gtablename.equals(tablebane)) {
                    Intent intent = new Intent();
                    intent.setAction(GroupChatActivity.class.getName());
                    intent.putExtra(tablebane, true);
                    intent.putExtra("modifyName", modifyName);
                    ct.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Called with the logic once its StarmapInfo holds a uid list.
     */
    public interface InitMPCGUidAryCB {
        public void initOkCallBack(ManyPersonMessageLogic logic);
    }

    public static void sendMsgToChatUI(MsgToStarmap msgToStarmap) {
        // Same table match as modifyChatName, but the intent targets this app's package and
        // carries the raw message bytes under the key "MsgToStarmap".
        if (AppManager.getAppManager().containAppCompatActivity(GroupChatActivity.class)) {
            String gtablename = GroupChatActivity.getTable_name();
            if (gtablename != null) {
                String tablebane = getDBTableName(msgToStarmap);
                if (tablebane != null && gtablename.equals(tablebane)) {
                    Intent intent = new Intent();
                    intent.setAction(GroupChatActivity.class.getName());
                    intent.setPackage(ConnectorManager.getInstance().getCt().getPackageName());
                    intent.putExtra(tablebane, true);
                    intent.putExtra(MsgToStarmap.class.getSimpleName(), msgToStarmap.getRpcMsgPkgBytes());
                    ConnectorManager.getInstance().getCt().sendBroadcast(intent);
                }
            }
        }
    }
}
