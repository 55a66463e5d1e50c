/*
 * Wraps one list of NfjDataMsgInfo entries; the constructor and setter store the list reference
 * itself, and the default constructor leaves it null.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class NewFriendsJsonDataMsg {
	/** 列表封装项 */
	private List<NfjDataMsgInfo> newfriendlist;

	public NewFriendsJsonDataMsg() {

	}

	public NewFriendsJsonDataMsg(List<NfjDataMsgInfo> newfriendlist) {
		this.newfriendlist = newfriendlist;
	}

	public List<NfjDataMsgInfo> getNewfriendlist() {
		return newfriendlist;
	}

	public void setNewfriendlist(List<NfjDataMsgInfo> newfriendlist) {
		this.newfriendlist = newfriendlist;
	}

}
