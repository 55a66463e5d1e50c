/*
 * Stores one group's chat messages in the inherited DBQueue as packed RPC bytes and signals the
 * optional UI callback after each insert. When paging through the bottom or top iterators of
 * ADBMsgTable, it decodes stored entries back into MsgToGroup.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBQueue;
import com.core.dbutils.ssdb.util.QueueKData;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.msgbusiness.UI.RefreshData;

import java.util.ArrayList;
import java.util.HashMap;

public class DBMsgGroup extends ADBMsgTable{

	protected DBMsgGroup(DBQueue dbQueue,int uid) {
		super(dbQueue,uid);
	}
	
	/**
	 * 插入消息队列
	 * 
	 * @param msgToGroup
	 *            插入的消息
	 */
	public void put(MsgToGroup msgToGroup) {
		
		// The queue write precedes the callback, so a refresh handler sees the stored message.
		mdbQueue.putBytes(msgToGroup.getRpcMsgPkgBytes().getRpcPkgOutBytes());
		
		if (mrefreshUi != null) {
			HashMap<String, String> mapPos = new HashMap<String, String>();
			mapPos.put("pos", "msgtogroup");
			// groupid is set for every message; only self depends on the sender.
			mapPos.put("groupid",String.valueOf(msgToGroup.getGroupID()));
			
			// self is 1 only when this table's uid sent the message. For example, uid 7 with
			// sender 7 gives 1, and sender 9 gives 0.
			if(this.getUid()==msgToGroup.getUserID()){//自己发送的信息
				mapPos.put("self", "1");
			}else{
				mapPos.put("self", "0");
			}
			
			mrefreshUi.refresh(new RefreshData(mapPos));
		}
	}
	
	/**
	 * QueueKData 转化为MsgToGroup
	 * 
	 * @param qkdata
	 *            键值数据
	 * @return MsgToGroup
	 */
	public static MsgToGroup QueueKDatatoMsgMsgToGroup(QueueKData qkdata) {
		// If decoding fails at any point, this returns null and the exception is printed.
		MsgToGroup msgToGroup = null;
		try {
			byte[] bytes = qkdata.mdbValue.getBytes();
			RpcMsgPkgBytes rmpBytes=new RpcMsgPkgBytes();
			// The stored bytes are parsed as one RPC package, then head and body are copied into a
			// fresh MsgToGroup.
			rmpBytes.setPkgBytes(bytes);
			msgToGroup = new MsgToGroup();
			msgToGroup.setHead(rmpBytes.getHeaddata());
			msgToGroup.setBody(rmpBytes.getBodydata());
		} catch (Exception e) {
			e.printStackTrace();
			msgToGroup = null;
		}
		return msgToGroup;
	}
	
	/**
	 * 获取消息底部来得 消息信息
	 * @param nLimit 最大返回消息个数
	 * @return MsgToGroup集合
	 */
	public ArrayList<MsgToGroup> getMsgToGroupBottomList(int nLimit) {
		ArrayList<MsgToGroup> aryMsgToGroup = new ArrayList<MsgToGroup>();
		ArrayList<QueueKData> aryKData = this.getBottomList(nLimit);// 获取底部最多nLimit个数据
		for (QueueKData qkdata : aryKData) {
			// Values that could not be decoded are skipped.
			MsgToGroup msgToGroup = QueueKDatatoMsgMsgToGroup(qkdata);
			if (msgToGroup != null) {
				aryMsgToGroup.add(msgToGroup);
			}
		}

		return aryMsgToGroup;
	}
	
	/**
	 * 获取消息顶部来得 消息信息
	 * @param nLimit 最大返回消息个数
	 * @return 消息MsgToGroup集合
	 */
	public ArrayList<MsgToGroup> getMsgToGroupTopList(int nLimit) {
		ArrayList<MsgToGroup> aryMsgToGroup = new ArrayList<MsgToGroup>();
		ArrayList<QueueKData> aryKData = this.getTopList(nLimit);
		// As in the bottom list, entries that fail to decode are dropped, so the result can be
		// shorter than the number of entries read.
		for (QueueKData qkdata : aryKData) {
			MsgToGroup msgToGroup = QueueKDatatoMsgMsgToGroup(qkdata);
			if (msgToGroup != null) {
				aryMsgToGroup.add(msgToGroup);
			}
		}

		return aryMsgToGroup;
	}
}
