/*
 * Turns protocol message bodies of five kinds into ChatMsg objects for display and storage. Each
 * converter builds a ChatMsg from the header fields shared by the bodies (type, state, sender,
 * name, avatar URL) and takes the timestamp out of the client msgid with MsgIdConv.getTime. It
 * records the chat pattern and then hands off to MsgBodyToMessage, which fills the type-specific
 * payload from MSGSAY. The converters differ in where the msgid comes from, whether the server id
 * is kept, and how the sender is decided.
 */
package com.dorroro.xyx.activity.InchatActivity;

import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgGroupSend;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.ChatVoicePath;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;

import java.util.Date;

public class ConvLocalServerMsg {

	/**
	 * 将MsgToFriend 转换成 ChatMsg
	 * 
	 * @param msgToFriend
	 * @return
	 */
	public static ChatMsg MsgToFriend2Message(MsgToFriend msgToFriend) {

		// StrExt holds the client msgid created at send time, so the message is dated by that
		// timestamp and not by its arrival time.
		String msgId = msgToFriend.getStrExt();
		// Type and state default to 1 when absent, and isMe is true exactly when the sender id
		// equals the logged-in id.
		ChatMsg msgChat = new ChatMsg(msgToFriend.getInt32(ChatLables.MSGTYPE, 1),
				msgToFriend.getInt32(ChatLables.MSGSTATE, 1),
				msgToFriend.getUserID() + "", null, msgToFriend.getUserID() == ZYXApplication.getId(),   //判断是否isMe
				new Date(MsgIdConv.getTime(msgId)), msgToFriend.getString(ChatLables.MSGNAME),
				msgToFriend.getString(ChatLables.MSGURL), ChatPattern.COMMON_CHAT);
		msgChat.setMsgId(msgId); // 客户端本地是msgid
		msgChat.setServerMsgId(msgToFriend.getStrMsgid()); // 保存msgid和order

		return MsgBodyToMessage(msgChat, msgToFriend);
	}

	/**
	 * 将MsgToGroup 转换成 ChatMsg
	 * 
	 * @param msgToGroup
	 * @return
	 */
	public static ChatMsg MsgToGroup2Message(MsgToGroup msgToGroup) {

		String msgId = msgToGroup.getStrExt();
		ChatMsg msgChat = new ChatMsg(msgToGroup.getInt32(ChatLables.MSGTYPE, 1),
				msgToGroup.getInt32(ChatLables.MSGSTATE, 1),
				msgToGroup.getUserID() + "", null, msgToGroup.getUserID() == ZYXApplication.getId(),   //判断是否isMe
				new Date(MsgIdConv.getTime(msgId)), msgToGroup.getString(ChatLables.MSGNAME),
				msgToGroup.getString(ChatLables.MSGURL), ChatPattern.GROUP_CHAT);
		msgChat.setMsgId(msgId); // 客户端本地是msgid
		msgChat.setServerMsgId(msgToGroup.getStrMsgid()); // 保存msgid和order

		return MsgBodyToMessage(msgChat, msgToGroup);
	}

	/**
	 * 将MsgToStarmap 转换成 ChatMsg
	 * 
	 * @param msgToStarmap
	 * @return
	 */
	public static ChatMsg MsgToStarmap2Message(MsgToStarmap msgToStarmap) {

		String msgId = msgToStarmap.getStrExt();
		ChatMsg msgChat = new ChatMsg(msgToStarmap.getInt32(ChatLables.MSGTYPE, 1),
				msgToStarmap.getInt32(ChatLables.MSGSTATE, 1),
				msgToStarmap.getUserID() + "", null, msgToStarmap.getUserID() == ZYXApplication.getId(),   //判断是否isMe
				new Date(MsgIdConv.getTime(msgId)), msgToStarmap.getString(ChatLables.MSGNAME),
				msgToStarmap.getString(ChatLables.MSGURL), ChatPattern.STAR_MAP_CHAT);
		msgChat.setMsgId(msgId); // 客户端本地是msgid
		// 不保存服务器端的msgid和order

		return MsgBodyToMessage(msgChat, msgToStarmap);
	}

	/**
	 * 将MsgMicroLive 转换成 ChatMsg
	 * 
	 * @param msgMicroLive
	 * @return
	 */
	public static ChatMsg MsgMicroLive2Message(MsgMicroLive msgMicroLive) {
		String msgId = msgMicroLive.getStrExt();
		ChatMsg msgChat = new ChatMsg(msgMicroLive.getInt32(ChatLables.MSGTYPE, 1),
				msgMicroLive.getInt32(ChatLables.MSGSTATE, 1),
				msgMicroLive.getUserID() + "", null, msgMicroLive.getUserID() == ZYXApplication.getId(), //判断是否是收到或者发出的消息
				new Date(MsgIdConv.getTime(msgId)), msgMicroLive.getString(ChatLables.MSGNAME),
				msgMicroLive.getString(ChatLables.MSGURL), ChatPattern.MICRO_LIVE);
		msgChat.setMsgId(msgId); // 客户端本地是msgid
		msgChat.setServerMsgId(msgMicroLive.getStrMsgid()); // 保存msgid和order
		// A server id beginning with m carries an order number after its first two characters, so
		// m_42 gives order 42; a non-numeric tail makes Integer.valueOf throw
		// NumberFormatException.
		if (msgMicroLive.getStrMsgid().length() > 0 && msgMicroLive.getStrMsgid().charAt(0) == 'm') {
			msgChat.setOrderMsgId(Integer.valueOf(msgMicroLive.getStrMsgid().substring(2)));
			LogSelf.i("sOrderMsgId:" + Integer.valueOf(msgMicroLive.getStrMsgid().substring(2)));
		}
		return MsgBodyToMessage(msgChat, msgMicroLive);
	}
	
	/**
	 * 将MsgGroupSend 转换成 ChatMsg
	 * 
	 * @param msgGroupSend
	 * @return
	 */
	public static ChatMsg MsgGroupSend2Message(MsgGroupSend msgGroupSend) {
		// Unlike the other converters, this one takes the msgid from the MSGID field, fixes the
		// sender to the local account and sets isMe to true.
		String msgId = msgGroupSend.getString(ChatLables.MSGID);
		ChatMsg msgChat = new ChatMsg(msgGroupSend.getInt32(ChatLables.MSGTYPE, 1),
				msgGroupSend.getInt32(ChatLables.MSGSTATE, 1),
				ZYXApplication.getId() + "", null, true,  //消息体就是发送消息，所以是isMe
				new Date(MsgIdConv.getTime(msgId)), msgGroupSend.getString(ChatLables.MSGNAME),
				msgGroupSend.getString(ChatLables.MSGURL), ChatPattern.GROUP_SEND_MESSAGE);
		msgChat.setMsgId(msgId); // 客户端本地是msgid
		return MsgBodyToMessage(msgChat, msgGroupSend);
	}

	/**
	 * 从MsgBody里获取具体的内容，属性，封装到chatMsg里面
	 * 
	 * @param chatMsg
	 * @param msgBody
	 */
	public static ChatMsg MsgBodyToMessage(ChatMsg chatMsg, MsgBody msgBody) {
		// The type defaults to 0 here but to 1 in the converters, so a body with no MSGTYPE is
		// stored as type 1 and filled as text. Types 0, 1, 5, 6 and 12 copy MSGSAY as text, 2
		// wraps it as a voice path, and 3 and 4 wrap it as a file path. 7 and 10 parse it as JSON
		// into a bean, 8, 9 and 11 set fixed text, and any other type sets no payload.
		switch (msgBody.getInt32(ChatLables.MSGTYPE, 0)) {
		case 0:
			// 赋值msg
			chatMsg.setContent(msgBody.getString(ChatLables.MSGSAY));
			break;
		case 1:
			// 赋值msg
			chatMsg.setContent(msgBody.getString(ChatLables.MSGSAY));
			break;
		case 2:
			// 赋值msg
			chatMsg.setChatVoicePath(new ChatVoicePath(msgBody.getString(ChatLables.MSGSAY)));
			break;
		// 赋值文件
		case 3:
			chatMsg.setChatFilePath(new ChatFilePath(msgBody.getString(ChatLables.MSGSAY)));
			break;
		case 4:
			chatMsg.setChatFilePath(new ChatFilePath(msgBody.getString(ChatLables.MSGSAY)));
			break;
		case 5:
			chatMsg.setContent(msgBody.getString(ChatLables.MSGSAY));	
			break;
		case 6:
			chatMsg.setContent(msgBody.getString(ChatLables.MSGSAY));	
			break;
		// 发送名片
		case 7:
			chatMsg.setBusinessCardInfo(GsonTools.changeGsonToBean(msgBody.getString(ChatLables.MSGSAY),
					BusinessCardInfo.class));
			break;
		// 发送文件
		case 8:
			// Fixed text replaces MSGSAY here, so whatever the body carries for types 8, 9 and 11
			// is not kept in the ChatMsg.
			chatMsg.setContent("文件,现在不支持");
			break;
		// 发送位置
		case 9:
			chatMsg.setContent("位置,暂时不支持");
			break;
		// 心情动态
		case 10:
			chatMsg.setDynamicInfo(GsonTools.changeGsonToBean(msgBody.getString(ChatLables.MSGSAY), DynamicInfo.class));
			break;
		// 开播
		case 11:
			chatMsg.setContent("开播通知不显示");
			break;
		case 12:
			chatMsg.setContent(msgBody.getString(ChatLables.MSGSAY));
			break;
		default:
			break;
		}
		return chatMsg;
	}

}
