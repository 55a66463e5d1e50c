/*
 * Combines the three parts of a publish request: location area, content and permission settings.
 * The full constructor and the setters store each part as given, and the no-argument constructor
 * leaves all three null until set.
 */
package com.dorroro.xyx.bean.service;

public class RnjDataMsg {

	/**
	 * 新鲜事发表功能中，编辑朋友圈界面，发表时向服务器传送的json
	 * 
	 * 
	 */
	private RnjDataMsgArea area;
	private RnjDataMsgContent content;
	private RnjDataMsgPermission permission;

	public RnjDataMsg() {
		super();
	}

	/**
	 * No null checks are made, so a missing part is passed on as null.
	 */
	public RnjDataMsg(RnjDataMsgArea area, RnjDataMsgContent content,
			RnjDataMsgPermission permission) {
		super();
		this.area = area;
		this.content = content;
		this.permission = permission;
	}

	public RnjDataMsgArea getArea() {
		return area;
	}

	public void setArea(RnjDataMsgArea area) {
		this.area = area;
	}

	public RnjDataMsgContent getContent() {
		return content;
	}

	public void setContent(RnjDataMsgContent content) {
		this.content = content;
	}

	public RnjDataMsgPermission getPermission() {
		return permission;
	}

	public void setPermission(RnjDataMsgPermission permission) {
		this.permission = permission;
	}

}
