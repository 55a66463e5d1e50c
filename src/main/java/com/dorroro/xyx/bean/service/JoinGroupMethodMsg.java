/*
 * Pairs a group id with its list of join methods, each a JoinGroupMethodMsgEntry; both start at 0
 * and null until set.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 群验证Bean
 *
 */
public class JoinGroupMethodMsg {
	/** 群ID */
	private int groupid;
	/** 加入方式 */
	private List<JoinGroupMethodMsgEntry> joinmethod;

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public List<JoinGroupMethodMsgEntry> getJoinmethod() {
		return joinmethod;
	}

	public void setJoinmethod(List<JoinGroupMethodMsgEntry> joinmethod) {
		this.joinmethod = joinmethod;
	}
}
