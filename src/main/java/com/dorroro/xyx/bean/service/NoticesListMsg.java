/*
 * Holds a notice list result: group id, an admin flag and the notice entries, readable only
 * through getters.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class NoticesListMsg {

	/**
	 * 公告列表数据json解析后bean层
	 */
	private int groupid;
	private boolean isAdmin;
	private List<NoticesListMsgList> list;
	
	public int getGroupid() {
		return groupid;
	}
	public boolean isAdmin() {
		return isAdmin;
	}
	public List<NoticesListMsgList> getList() {
		return list;
	}


}
