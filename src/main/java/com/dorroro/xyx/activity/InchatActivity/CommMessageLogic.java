/*
 * Binds the shared AMessageLogic machinery to one-to-one chat with a single friend. The static
 * helpers build a throwaway instance per incoming MsgToFriend to find its table name and then
 * store or withdraw the message. getMsgBody assembles the outgoing friend message, and
 * sendMsgToChatUI broadcasts an incoming one to GroupChatActivity when that screen has the same
 * table open.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.content.Intent;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgToFriend;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.DealSendData;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class CommMessageLogic extends AMessageLogic {

	private FriendInfo	friendInfo;

	public CommMessageLogic(FriendInfo friendInfo) {
		super(ChatPattern.COMMON_CHAT);
		this.friendInfo = friendInfo;
	}

	@Override
	public String getDBTableName() {
		// One table per pair of own account and friend; own id 100 and friend 7 give p_100_7.
		return "p_" + (ZYXApplication.getId() + "_" + friendInfo.getId());
	}

	/**
	 * 将本地数据转换成ChatMsg
	 * 
	 * @param msgToFriend
	 */
	public static void putMsgToFriend(MsgToFriend msgToFriend) {
		if (msgToFriend != null) {
			CommMessageLogic commMessageLogic = new CommMessageLogic(msgToFriend.getFriendInfo());
			// Hidden messages are never stored. Of those, only hide type 2 acts: it withdraws the
			// stored message whose id is carried in MSGSAY, and a missing hide type counts as 1.
			if (!DealSendData.checkIsHideMsg(msgToFriend))// 不是隐藏消息，正常处理
			{
				commMessageLogic.putDBMessage(ConvLocalServerMsg.MsgToFriend2Message(msgToFriend));
			} else {
				if (2 == msgToFriend.getInt32(ChatLables.MSGHIDETYPE, 1)) // 撤销消息
				{
					commMessageLogic.withdrawMsgByMsgId(msgToFriend.getString(ChatLables.MSGSAY));
				}
			}
		}
	}

	/**
	 * 得到数据库表名称
	 * 
	 * @param msgToFriend
	 * @return
	 */
	public static String getDBTableName(MsgToFriend msgToFriend) {
		if (msgToFriend == null) {
			return null;
		}
		CommMessageLogic commMessageLogic = new CommMessageLogic(msgToFriend.getFriendInfo());
		return commMessageLogic.getDBTableName();
	}

	@Override
	public MsgBody getMsgBody() {
		MsgToFriend msgToFriend = MessageAsyn.getInstance().getMsgToFriend(friendInfo.getId());
		msgToFriend.setnCode(ConRpcFunCode.getSaytofriend());
		msgToFriend.setStrMsg("1");
		msgToFriend.setnExt(getnExt());
		// msgExt的赋值
		String msgid = MsgIdConv.createMsgId(new ChatFlagInfo(ChatPattern.COMMON_CHAT, friendInfo),
				DateCommonUtil.getCurrentSystemTime());
		msgToFriend.setStrExt(msgid); // 保持msgid
		// 赋值名称,头像地址 ，用于表示群聊时 谁说的哪句话
		msgToFriend.setString(ChatLables.MSGNAME, ZYXApplication.nickName);
		msgToFriend.setString(ChatLables.MSGURL, ZYXApplication.head_url);
		// The state is fixed when the body is built, so a message made while offline starts out as
		// failed.
		if (ConnectorManager.getInstance().isNetworkAvailable()) {
			msgToFriend.setInt32(ChatLables.MSGSTATE, 0);// 标记为发送中
		} else {
			msgToFriend.setInt32(ChatLables.MSGSTATE, 2);// 标记为发送失败
		}
		return msgToFriend;
	}

	/**
	 * 现在进入的是 不是这个聊天界面 发消息到聊天页面中
	 * 
	 * @param msgToFriend
	 */
	public static void sendMsgToChatUI(MsgToFriend msgToFriend) {
		if (AppManager.getAppManager().containAppCompatActivity(GroupChatActivity.class)) {
			String gtablename = GroupChatActivity.getTable_name();
			if (gtablename != null) {
				String tablebane = CommMessageLogic.getDBTableName(msgToFriend);
				// Only the open chat whose table matches gets the broadcast. The extra keyed by
				// the table name lets the receiver confirm the match, and the packed message bytes
				// carry the content.
				if (tablebane != null && gtablename.equals(tablebane)) {
					// 借助广播更新ui界面 防止消息在本地存储了未在页面显示
					Intent intent = new Intent();
					intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");
					intent.setPackage(ConnectorManager.getInstance().getCt().getPackageName());
					intent.putExtra(tablebane, true);
					intent.putExtra("MsgToFriend", msgToFriend.getRpcMsgPkgBytes());
					ConnectorManager.getInstance().getCt().sendBroadcast(intent);
				}
			}
		}
	}

}
