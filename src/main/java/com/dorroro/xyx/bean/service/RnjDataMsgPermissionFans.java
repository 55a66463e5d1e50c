/*
 * Holds access and forbid lists of any element type T. The only constructor takes both lists, and
 * they are stored and returned by reference, not copied.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

public class RnjDataMsgPermissionFans<T> {

	/**
	 * 新鲜事发表功能中，编辑朋友圈界面，发表时向服务器传送的json
	 * （data-----》message-----》permission-----》fans）
	 */

	private List<T> access;
	private List<T> forbid;

	public RnjDataMsgPermissionFans(List<T> access, List<T> forbid) {
		super();
		this.access = access;
		this.forbid = forbid;
	}

	public List<T> getAccess() {
		return access;
	}

	public void setAccess(List<T> access) {
		this.access = access;
	}

	public List<T> getForbid() {
		return forbid;
	}

	public void setForbid(List<T> forbid) {
		this.forbid = forbid;
	}

}
