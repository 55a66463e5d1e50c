/*
 * Message logic for a mass send to several groups, keyed by the whofanid value of its
 * GroupSendInfo. As with the group logic, the static helpers store an incoming MsgGroupSend or
 * withdraw a recalled one, and broadcast it to GroupChatActivity when that screen's table matches.
 * getMsgBody builds a fresh outgoing MsgGroupSend from the whofanid and group list held in
 * GroupSendInfo.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.content.Intent;

import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgGroupSend;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.DealSendData;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.GroupSendInfo;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class GroupSendMessageLogic extends AMessageLogic {
    private GroupSendInfo groupSendInfo;

    @Override
    public String getDBTableName() {
        // One table per user and whofanid. For example, user 5 and whofanid 9 give gsm_5_9, so a
        // mass-send message matches the open screen only when that screen shows this gsm_ table.
        return "gsm_" + ZYXApplication.getId() + "_" + this.groupSendInfo.getWhofanid();
    }

    public static String getDBTableName(MsgGroupSend msgGroupSend) {
        return null == msgGroupSend ? null : new GroupSendMessageLogic(msgGroupSend.getGroupSendInfo()).getDBTableName();
    }

    public static void putMsgGroupSend(MsgGroupSend msgGroupSend) {
        // Hidden messages are withdrawn only for hide type 2 (the type reads as 1 when absent), by
        // the id in MSGSAY; other hidden types are dropped.
        if(null != msgGroupSend) {
            GroupSendMessageLogic groupSendMessageLogic = new GroupSendMessageLogic(msgGroupSend.getGroupSendInfo());
            //消息处理(非隐藏消息)
            if(!DealSendData.checkIsHideMsg(msgGroupSend)) {
                groupSendMessageLogic.putDBMessage(ConvLocalServerMsg.MsgGroupSend2Message(msgGroupSend));
            }else {
                //撤回的消息
                if(2 == msgGroupSend.getInt32(ChatLables.MSGHIDETYPE, 1)) {
                    groupSendMessageLogic.withdrawMsgByMsgId(msgGroupSend.getString(ChatLables.MSGSAY));
                }
            }
        }
    }

    public GroupSendMessageLogic(GroupSendInfo groupSendInfo) {
        super(ChatPattern.GROUP_SEND_MESSAGE);
        this.groupSendInfo = groupSendInfo;
    }

    @Override
    public MsgBody getMsgBody() {
        // Unlike the group body, this is a new object each time. The id goes under the MSGID
        // label, the display name is a fixed mass-send label, and the state is always 1 whatever
        // the network.
        MsgGroupSend msgGroupSend = new MsgGroupSend(this.groupSendInfo.getWhofanid(), this.groupSendInfo
                .getGroupInfoAry());
        String msgid = MsgIdConv.createMsgId(new ChatFlagInfo(ChatPattern.GROUP_SEND_MESSAGE, this.groupSendInfo),
                DateCommonUtil.getCurrentSystemTime());
        msgGroupSend.setString(ChatLables.MSGID, msgid);
        msgGroupSend.setString(ChatLables.MSGNAME, ZYXApplication.nickName);
        msgGroupSend.setString(ChatLables.MSGURL, ZYXApplication.head_url);
        msgGroupSend.setString(ChatLables.MSGNEWSNAME, "群发消息");
        msgGroupSend.setInt32(ChatLables.MSGSTATE, 1);
        return msgGroupSend;
    }

    public static void sendMsgToChatUI(MsgGroupSend msgGroupSend) {
        if(AppManager.getAppManager().containAppCompatActivity(GroupChatActivity.class)) {
            String gtablename = GroupChatActivity.getTable_name();
            if(null != gtablename) {
                String tablebane = getDBTableName(msgGroupSend);
                if(null != tablebane && gtablename.equals(tablebane)) {
                    Intent intent = new Intent();
                    intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");//action与接收器相同
                    intent.putExtra(tablebane, true);
                    // Unlike the group path, the extra is the MsgGroupSend object itself rather
                    // than its RPC bytes.
                    intent.putExtra("MsgGroupSend", msgGroupSend);
                    ConnectorManager.getInstance().getCt().sendBroadcast(intent);
                }
            }
        }
    }
}
