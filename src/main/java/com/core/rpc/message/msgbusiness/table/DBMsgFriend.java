/*
 * Stores one friend conversation's messages in the inherited DBQueue as packed RPC bytes and
 * signals the optional UI callback after each insert. When paging through the bottom or top
 * iterators from ADBMsgTable, it decodes stored entries back into MsgToFriend.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBQueue;
import com.core.dbutils.ssdb.util.QueueKData;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.msgbusiness.UI.RefreshData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友消息表
 */
public class DBMsgFriend extends ADBMsgTable {

	protected DBMsgFriend(DBQueue dbQueue,int uid) {
		super(dbQueue,uid);
	}
	
	/**
	 * 插入消息队列
	 * 
	 * @param msgToFriend
	 *            插入的消息
	 */
	public void put(MsgToFriend msgToFriend) {
		
		// The write happens before the callback, so a refresh handler reading the queue already
		// sees the new message.
		mdbQueue.putBytes(msgToFriend.getRpcMsgPkgBytes().getRpcPkgOutBytes());
		
		if (mrefreshUi != null) {
			HashMap<String, String> mapPos = new HashMap<String, String>();
			mapPos.put("pos", "msgtofriend");
			
			
			// touserid always names the other party. With uid 7, a message from 7 to 9 gives
			// touserid 9 and self 1, while a message from 9 to 7 gives touserid 9 and self 0.
			if(this.getUid()==msgToFriend.getUserID()){//自己发送的信息 给好友存放的表
				mapPos.put("touserid",String.valueOf(msgToFriend.getToUserID()));
				mapPos.put("self", "1");
			}else{
				mapPos.put("touserid",String.valueOf(msgToFriend.getUserID()));
				mapPos.put("self", "0");
			}
			
			// With one argument, RefreshData keeps this HashMap in both mapData and objData.
			mrefreshUi.refresh(new RefreshData(mapPos));
		}
	}
	
	/**
	 * QueueKData 转化为MsgToFriend
	 * 
	 * @param qkdata
	 *            键值数据
	 * @return MsgToFriend
	 */
	public static MsgToFriend QueueKDatatoMsgToFriend(QueueKData qkdata) {
		// If decoding fails at any point, this returns null and the exception is printed.
		MsgToFriend msgToFriend = null;
		try {
			byte[] bytes = qkdata.mdbValue.getBytes();
			RpcMsgPkgBytes rmpBytes=new RpcMsgPkgBytes();
			// The stored bytes are parsed as one RPC package, then its head and body are copied
			// into a fresh MsgToFriend.
			rmpBytes.setPkgBytes(bytes);
			msgToFriend = new MsgToFriend();
			msgToFriend.setHead(rmpBytes.getHeaddata());
			msgToFriend.setBody(rmpBytes.getBodydata());
		} catch (Exception e) {
			e.printStackTrace();
			msgToFriend = null;
		}
		return msgToFriend;
	}
	
	/**
	 * 获取消息底部来得 消息信息
	 * @param nLimit 最大返回消息个数
	 * @return MsgToFriend集合
	 */
	public ArrayList<MsgToFriend> getMsgToFriendBottomList(int nLimit) {
		ArrayList<MsgToFriend> aryMsgToFriend = new ArrayList<MsgToFriend>();
		ArrayList<QueueKData> aryKData = this.getBottomList(nLimit);// 获取底部最多nLimit个数据
		for (QueueKData qkdata : aryKData) {
			// A failed decode adds null, so the list keeps one entry per queue item and callers
			// must handle null elements.
			aryMsgToFriend.add(QueueKDatatoMsgToFriend(qkdata));
		}

		return aryMsgToFriend;
	}
	
	/**
	 * 获取消息顶部来得 消息信息
	 * @param nLimit 最大返回消息个数
	 * @return 消息MsgToFriend集合
	 */
	public ArrayList<MsgToFriend> getMsgToFriendTopList(int nLimit) {
		ArrayList<MsgToFriend> aryMsgToFriend = new ArrayList<MsgToFriend>();
		// Reads through the top iterator, which getTopList creates on first use with the
		// remembered step.
		ArrayList<QueueKData> aryKData = this.getTopList(nLimit);
		for (QueueKData qkdata : aryKData) {
			aryMsgToFriend.add(QueueKDatatoMsgToFriend(qkdata));
		}

		return aryMsgToFriend;
	}
}
