/*
 * Keeps per-range version counters and last-upload times in a name map keyed by user and group.
 * Each public method first normalizes the range the same way, so nearby requests share one key.
 * The start id is rounded down to a multiple of startdiv, and the size is clamped to
 * minSize..maxSize. Keys are a prefix ("uV" upload version, "nV" new version, "lt" last time) plus
 * the hex form of the normalized start and size. Any failure, or a missing message manager, yields
 * 0 rather than an exception.
 */
package com.core.statistic;

import com.core.dbutils.DBNameMap;
import com.core.help.ConIntString;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class GroupCfg {
	/**
	 * Bucket width for start ids; with 50, start ids 100 through 149 all map to 100.
	 */
	public static int startdiv = 50;
	public static int minSize = 50;
	public static int maxSize = 500;

	/**
	 * Copies the current new version into the upload version for the same range and returns it. If
	 * the read fails, the copy is skipped and 0 is returned.
	 */
	public static int setVersionSame(int nUserid, int groupid, int nStartid, int nSize) {
		int version = 0;
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage != null) {
			// Integer division truncates, e.g. 137 / 50 * 50 = 100; a size of 20 becomes 50 and
			// 800 becomes 500.
			nStartid = nStartid / startdiv * startdiv;
			if (nSize < minSize) {
				nSize = minSize;
			}
			if (nSize > maxSize) {
				nSize = maxSize;
			}
			String groupcfgname = DBGroupTableName.getGroupItemStastics(nUserid, groupid);
			DBNameMap gsmsgNameMap = dbMsgManage.getDBNameMap(groupcfgname);
			String uploadVersion = "uV" + ConIntString.LocalIntToHexString(nStartid)
					+ ConIntString.LocalIntToHexString(nSize);
			String newVersion = "nV" + ConIntString.LocalIntToHexString(nStartid)
					+ ConIntString.LocalIntToHexString(nSize);
			try {
				version = gsmsgNameMap.getInt(newVersion);
				gsmsgNameMap.setInt(uploadVersion, version);
			} catch (Exception e) {
			}
		}
		return version;
	}

	/**
	 * Shared reader for both counters; isUpload picks the "uV" key, otherwise "nV".
	 */
	private static int getVersion(int nUserid, int groupid, int nStartid, int nSize, boolean isUpload) {
		int version = 0;
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage != null) {
			nStartid = nStartid / startdiv * startdiv;
			if (nSize < minSize) {
				nSize = minSize;
			}
			if (nSize > maxSize) {
				nSize = maxSize;
			}
			String groupcfgname = DBGroupTableName.getGroupItemStastics(nUserid, groupid);
			DBNameMap gsmsgNameMap = dbMsgManage.getDBNameMap(groupcfgname);
			String key_id = "";
			if (isUpload) {
				key_id = "uV" + ConIntString.LocalIntToHexString(nStartid) + ConIntString.LocalIntToHexString(nSize);
			} else {
				key_id = "nV" + ConIntString.LocalIntToHexString(nStartid) + ConIntString.LocalIntToHexString(nSize);
			}
			try {
				version = gsmsgNameMap.getInt(key_id);
			} catch (Exception e) {
			}
		}
		return version;
	}

	/**
	 * Reads the counter, adds one and writes it back as two separate map calls, returning the new
	 * value. For example, a stored 4 becomes 5. On failure it returns 0, or the incremented value
	 * if only the write threw.
	 */
	private static int plusOneVersion(int nUserid, int groupid, int nStartid, int nSize, boolean isUpload) {
		int version = 0;
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage != null) {
			nStartid = nStartid / startdiv * startdiv;
			if (nSize < minSize) {
				nSize = minSize;
			}
			if (nSize > maxSize) {
				nSize = maxSize;
			}
			String groupcfgname = DBGroupTableName.getGroupItemStastics(nUserid, groupid);
			DBNameMap gsmsgNameMap = dbMsgManage.getDBNameMap(groupcfgname);
			String key_id = "";
			if (isUpload) {
				key_id = "uV" + ConIntString.LocalIntToHexString(nStartid) + ConIntString.LocalIntToHexString(nSize);
			} else {
				key_id = "nV" + ConIntString.LocalIntToHexString(nStartid) + ConIntString.LocalIntToHexString(nSize);
			}
			try {
				version = gsmsgNameMap.getInt(key_id) + 1;
				gsmsgNameMap.setInt(key_id, version);
			} catch (Exception e) {
			}
		}
		return version;
	}

	public static int plusOneNewVersion(int nUserid, int groupid, int nStartid, int nSize) {
		return plusOneVersion(nUserid, groupid, nStartid, nSize, false);
	}

	public static int getNewVersion(int nUserid, int groupid, int nStartid, int nSize) {
		return getVersion(nUserid, groupid, nStartid, nSize, false);
	}

	public static int plusOneUploadVersion(int nUserid, int groupid, int nStartid, int nSize) {
		return plusOneVersion(nUserid, groupid, nStartid, nSize, true);
	}

	public static int getUploadVersion(int nUserid, int groupid, int nStartid, int nSize) {
		return getVersion(nUserid, groupid, nStartid, nSize, true);
	}

	/**
	 * Returns the stored upload time for the range, or 0 if none was stored or the read failed.
	 */
	public static long getlastUploadTime(int nUserid, int groupid, int nStartid, int nSize) {
		long time = 0;
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage != null) {
			nStartid = nStartid / startdiv * startdiv;
			if (nSize < minSize) {
				nSize = minSize;
			}
			if (nSize > maxSize) {
				nSize = maxSize;
			}
			String groupcfgname = DBGroupTableName.getGroupItemStastics(nUserid, groupid);
			DBNameMap gsmsgNameMap = dbMsgManage.getDBNameMap(groupcfgname);

			String lasttime = "lt" + ConIntString.LocalIntToHexString(nStartid)
					+ ConIntString.LocalIntToHexString(nSize);
			try {
				// The time is stored as an object rather than an int so the full long value is
				// kept.
				Long lTime = gsmsgNameMap.getObj(lasttime, Long.class);
				time = (lTime != null) ? lTime : 0;
			} catch (Exception e) {
			}
		}
		return time;
	}

	/**
	 * Stamps the range with the current system time and returns that time, or 0 when storing fails
	 * or no manager exists.
	 */
	public static long setlastUploadTime(int nUserid, int groupid, int nStartid, int nSize) {
		long time = 0;
		DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
		if (dbMsgManage != null) {
			nStartid = nStartid / startdiv * startdiv;
			if (nSize < minSize) {
				nSize = minSize;
			}
			if (nSize > maxSize) {
				nSize = maxSize;
			}
			String groupcfgname = DBGroupTableName.getGroupItemStastics(nUserid, groupid);
			DBNameMap gsmsgNameMap = dbMsgManage.getDBNameMap(groupcfgname);
			String lasttime = "lt" + ConIntString.LocalIntToHexString(nStartid)
					+ ConIntString.LocalIntToHexString(nSize);
			try {
				Long lTime = new Long(DateCommonUtil.getCurrentSystemTime());
				gsmsgNameMap.setObj(lasttime, lTime);
				time = lTime;
			} catch (Exception e) {
			}
		}
		return time;
	}
}
