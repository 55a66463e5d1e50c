/*
 * Records which user sent each group server message. The mapping goes in a table chosen by the
 * member's user id and the message's group id. The key is the message's local id and the value is
 * the sender's user id. Every operation fetches the shared message manager first and does nothing
 * when it is absent.
 */
package com.core.statistic;

import com.core.dbutils.DBNameMap;
import com.core.help.struct.Groupsvrmsg;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.dorroro.xyx.global.function.MsgIdConv;

public class GroupMsgStatistic {

	/**
	 * The sender is taken from the message id, and the record is keyed by the server id wrapped in
	 * a Groupsvrmsg.
	 */
	public static boolean groupSvrMsgStatistic(int whoUserid, String strSvrid, String strMsgId) {
		Groupsvrmsg groupsvrmsg = new Groupsvrmsg(true, strSvrid);
		int fromuserid = MsgIdConv.getFromUserId(strMsgId);
		MsgIdConv.getTime(strMsgId);
		return setSvridToUserid(whoUserid, groupsvrmsg, fromuserid);
	}

	/**
	 * 添加服务器消息ID到信息所属人的映射中
	 * 
	 * @param whoUserid
	 *            群成员ID
	 * @param groupsvrmsg
	 *            群组消息
	 * @param userid
	 *            发送者的用户
	 * @return 是否保存成功
	 */
	public static boolean setSvridToUserid(int whoUserid, Groupsvrmsg groupsvrmsg, int userid) {
		// Returns whatever setInt reports, or false without touching storage when no manager is
		// available.
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage == null) {
			return false;
		} else {
			String tablename = DBGroupTableName.getGroupSvridToUserid(whoUserid, groupsvrmsg.getGroupid());
			DBNameMap groupSvridToUserid = dbMsgManage.getDBNameMap(tablename);
			return groupSvridToUserid.setInt(groupsvrmsg.getLocalMsgId(), userid);
		}

	}

	/**
	 * Returns null when no manager exists or the lookup throws, so callers must handle a null
	 * result.
	 */
	public static Integer getSvridToUserid(int whoUserid, Groupsvrmsg groupsvrmsg) {
		Integer result = null;
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage != null) {
			String tablename = DBGroupTableName.getGroupSvridToUserid(whoUserid, groupsvrmsg.getGroupid());
			DBNameMap groupSvridToUserid = dbMsgManage.getDBNameMap(tablename);
			try {
				result = groupSvridToUserid.getInt(groupsvrmsg.getLocalMsgId());
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Returns true whenever a manager exists, whether or not the key was present.
	 */
	public static boolean remorveSvridToUserid(int whoUserid, Groupsvrmsg groupsvrmsg) {
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage == null) {
			return false;
		} else {
			String tablename = DBGroupTableName.getGroupSvridToUserid(whoUserid, groupsvrmsg.getGroupid());
			DBNameMap groupSvridToUserid = dbMsgManage.getDBNameMap(tablename);
			groupSvridToUserid.remove(groupsvrmsg.getLocalMsgId());
			return true;
		}
	}
}
