/*
 * Describes a notice's reach: an all flag plus a list of GroupId entries, each settable on its
 * own.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class NoticesListMsgNoticeScope {

	private boolean all;
	private List<GroupId> list;
	
	public boolean isAll() {
		return all;
	}
	public List<GroupId> getList() {
		return list;
	}
	
	
	public void setAll(boolean all) {
		this.all = all;
	}
	public void setList(List<GroupId> list) {
		this.list = list;
	}
	
	
}
