/*
 * Builds per-user table names for sent-message storage by appending the uid, converted by
 * ConIntString.LocalIntToHexString, to one of three fixed prefixes, so equal uids give equal
 * names.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.help.ConIntString;

public class DBSendMsgTableName {
	static String SEND_MSG_DATAARY = "sendmsgdata";
	static String SEND_MSG_IDTIME = "sendmsgidtime";
	static String SEND_MSG_FAILEDID = "sendmsgfaildid";
	
	public static String getAllSendMsgTableName(int uid) {
		return SEND_MSG_DATAARY + ConIntString.LocalIntToHexString(uid);
	}
	
	public static String getIDTimeMsgTableName(int uid) {
		return SEND_MSG_IDTIME + ConIntString.LocalIntToHexString(uid);
	}
	
	public static String getFaildIDMsgTableName(int uid) {
		return SEND_MSG_FAILEDID + ConIntString.LocalIntToHexString(uid);
	}
}
