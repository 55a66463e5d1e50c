/*
 * Stores live-broadcast messages for one user id in a queue and reads them back as decoded
 * messages. put writes a message's serialized package into the inherited mdbQueue and, when a
 * refresh listener is set, tells it which broadcast changed and whether the current user sent it.
 * The static decoder rebuilds a message by splitting stored bytes into head and body, and both
 * list readers pass every fetched entry through it.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBQueue;
import com.core.dbutils.ssdb.util.QueueKData;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.msgbusiness.UI.RefreshData;

import java.util.ArrayList;
import java.util.HashMap;

//server Microlive msg table, pub msg for several users
//user part act only client role
public class DBMsgMicrlLive extends ADBMsgTable
{
	protected DBMsgMicrlLive(DBQueue dbQueue, int uId) {
		super(dbQueue, uId);
	}
	
	public void put(MsgMicroLive msg) {
		// Written before the listener runs, so a refresh handler that reads the queue already sees
		// this message.
		mdbQueue.putBytes(msg.getRpcMsgPkgBytes().getRpcPkgOutBytes());
		if (mrefreshUi != null) {
			HashMap<String, String> mapPos = new HashMap<String, String>();
			mapPos.put("pos", "msgmicrolive");
			mapPos.put("mlid", String.valueOf(msg.getStrMicroliveID()));
			mapPos.put("method", String.valueOf(msg.getMlMethod()));
			// self is "1" only when the message's user id equals the uid this table was built for.
			if (this.getUid() == msg.getUserID()) {
				mapPos.put("self", "1");
			}
			else {
				mapPos.put("self", "0");
			}
			mrefreshUi.refresh(new RefreshData(mapPos));
		}
	}
	
	/**
	 * Any exception is swallowed. The result is null whenever decoding fails.
	 */
	public static MsgMicroLive QueueKDatatoMsgMicroLive(QueueKData qkdata) {
		MsgMicroLive msgMicroLive = null;
		try {
			byte[] bytes = qkdata.mdbValue.getBytes();
			RpcMsgPkgBytes rmpBytes = new RpcMsgPkgBytes();
			rmpBytes.setPkgBytes(bytes);
			msgMicroLive = new MsgMicroLive();
			msgMicroLive.setHead(rmpBytes.getHeaddata());
			msgMicroLive.setBody(rmpBytes.getBodydata());
		}
		catch (Exception e) {
			msgMicroLive = null;
		}
		return msgMicroLive;
	}
	
	public ArrayList<MsgMicroLive> getMsgMicroLiveBottomList(int nLimit) {
		ArrayList<MsgMicroLive> aryMsgMicroLive = new ArrayList<MsgMicroLive>();
		ArrayList<QueueKData> aryQueueKData = this.getBottomList(nLimit);
		for (QueueKData qkdata: aryQueueKData) {
			// A failed decode adds null, so the list keeps one slot per stored entry and callers
			// must skip nulls.
			aryMsgMicroLive.add(DBMsgMicrlLive.QueueKDatatoMsgMicroLive(qkdata));
		}
		return aryMsgMicroLive;
	}
	
	public ArrayList<MsgMicroLive> getMsgMicroLiveTopList(int nLimit) {
		ArrayList<MsgMicroLive> aryMsgMicroLive = new ArrayList<MsgMicroLive>();
		ArrayList<QueueKData> aryQueueKData = getTopList(nLimit);
		for (QueueKData qkdata: aryQueueKData) {
			aryMsgMicroLive.add(DBMsgMicrlLive.QueueKDatatoMsgMicroLive(qkdata));
		}
		return aryMsgMicroLive;
	}
}
