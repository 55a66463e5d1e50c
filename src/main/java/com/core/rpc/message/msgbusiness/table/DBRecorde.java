/*
 * Counts events in a scored set by adding one to a key built from a prefix and an optional id, and
 * returns what incr gives back.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBSet;

/**
 * 通用记录表，按前缀记录次数：ra_XXX 朋友XXX, rb_XXX 群XXX, rc_XXX 微直播XXX,
 * rd_ 朋友圈浏览, re_ 朋友圈, rf_XXX 论坛及提交事件.
 **/
public class DBRecorde {
	protected DBSet mdbSet;

	protected DBRecorde(DBSet dbSet) {
		this.mdbSet = dbSet;
	}

	// 记录朋友ID增加
	public int recordeFriend(int uFriendId) {
		// Example: friend 42 increments the key "ra_42".
		String strID = "ra_" + uFriendId;
		return mdbSet.incr(strID, 1);
	}

	// 记录加入群ID次数
	public int recordeGroup(int uGroupId) {
		String strID = "rb_" + uGroupId;
		return mdbSet.incr(strID, 1);
	}

	// 记录微直播
	public int recordeMicroLive(String mlid) {
		String strID = "rc_" + mlid;
		return mdbSet.incr(strID, 1);
	}

	// 朋友圈浏览
	public int recordeFriendCircle() {
		// A fixed key with no id, so all views share one counter.
		String strID = "rd_";
		return mdbSet.incr(strID, 1);
	}

	// 记录朋友圈
	public int recordeMoment() {
		String strID = "re_";
		return mdbSet.incr(strID, 1);
	}

	// 记录论坛
	public int recordeBbs(int categoryID) {
		String strID = "rf_" + categoryID;
		return mdbSet.incr(strID, 1);
	}

	// 记录提交事件
	public int recordeCommitMsg(String id) {
		// Uses the same rf_ prefix as recordeBbs, so a commit id equal to a category number shares
		// that key.
		String strID = "rf_" + id;
		return mdbSet.incr(strID, 1);
	}
}
