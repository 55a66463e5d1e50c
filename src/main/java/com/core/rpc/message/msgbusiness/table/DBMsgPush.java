/*
 * Keeps push messages for one user in a queue, using the same write-then-notify and decode-on-read
 * flow as the live-broadcast table. put ignores a null message or one without package bytes.
 * Otherwise it stores the serialized bytes, then passes the listener a map holding only the self
 * flag together with the message object itself. getPathPri is a standalone static lookup that
 * ranks known push paths and does not touch the table.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBQueue;
import com.core.dbutils.ssdb.util.QueueKData;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.data.MsgPush;
import com.core.rpc.message.msgbusiness.UI.RefreshData;

import java.util.ArrayList;
import java.util.HashMap;

public class DBMsgPush extends ADBMsgTable {
	private String mpath;
	protected DBMsgPush(DBQueue dbQueue,String path, int uId) {
		super(dbQueue, uId);
		mpath = path;
	}
	
	/**
	 * Maps five fixed paths to 'a' through 'e' and any other path to '0'; for example
	 * "discover.follow" gives 'b'. path must be non-null because equals is called on it.
	 */
	public static char getPathPri(String path) {
		char flag = '0';
		if (path.equals("discover.newsfeed")) 
			flag = 'a';
		else if (path.equals("discover.follow")) 
			flag = 'b';
		else if (path.equals("discover.moments.reply")) 
			flag = 'c';
		else if (path.equals("discover.article.reply")) 
			flag = 'd';
		else if (path.equals("system.user.notice"))
			flag = 'e';
		return flag;
	}
	
	public void put(MsgPush msg) {
		// Returning here means nothing is stored and no refresh is sent.
		if (msg == null || msg.getRpcMsgPkgBytes() == null)
			return;
		mdbQueue.putBytes(msg.getRpcMsgPkgBytes().getRpcPkgOutBytes());
		if (mrefreshUi != null) {
			HashMap<String, String> mapPos = new HashMap<String, String>();
			// self is "1" only when the message's user id matches this table's uid.
			if (this.getUid() == msg.getUserID()) {
				mapPos.put("self", "1");
			}
			else {
				mapPos.put("self", "0");
			}
			mrefreshUi.refresh(new RefreshData(mapPos,msg));
		}
	}
	
	/**
	 * Any exception is swallowed. The result is null whenever decoding fails.
	 */
	public static MsgPush QueueKDatatoMsgPush(QueueKData qkdata) {
		MsgPush msgPush = null;
		try {
			byte[] bytes = qkdata.mdbValue.getBytes();
			RpcMsgPkgBytes rmpBytes = new RpcMsgPkgBytes();
			rmpBytes.setPkgBytes(bytes);
			msgPush = new MsgPush();
			msgPush.setHead(rmpBytes.getHeaddata());
			msgPush.setBody(rmpBytes.getBodydata());
		}
		catch (Exception e) {
			msgPush = null;
		}
		return msgPush;
	}
	
	public ArrayList<MsgPush> getMsgPushBottomList(int nLimit) {
		ArrayList<MsgPush> aryMsgPush = new ArrayList<MsgPush>();
		ArrayList<QueueKData> aryQueueKData = this.getBottomList(nLimit);
		for (QueueKData qkdata: aryQueueKData) {
			// Entries that fail to decode are added as null, one slot per fetched entry.
			aryMsgPush.add(DBMsgPush.QueueKDatatoMsgPush(qkdata));
		}
		return aryMsgPush;
	}
	
	public ArrayList<MsgPush> getMsgPushTopList(int nLimit) {
		ArrayList<MsgPush> aryMsgPush = new ArrayList<MsgPush>();
		ArrayList<QueueKData> aryQueueKData = getTopList(nLimit);
		for (QueueKData qkdata: aryQueueKData) {
			aryMsgPush.add(DBMsgPush.QueueKDatatoMsgPush(qkdata));
		}
		return aryMsgPush;
	}
	
}
