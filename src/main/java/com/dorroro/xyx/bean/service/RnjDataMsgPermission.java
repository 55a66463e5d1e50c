/*
 * Bundles four access rules, for friend, fans, group and star map, each holding access and forbid
 * lists. The fields use the generic rule classes without type arguments, so list element types are
 * unchecked here.
 */
package com.dorroro.xyx.bean.service;

public class RnjDataMsgPermission {
	/**
	 * 新鲜事发表功能中，编辑朋友圈界面，发表时向服务器传送的json
	 * （data-----》message-----》permission）
	 */

	private RnjDataMsgPermissionFriend friend;
	private RnjDataMsgPermissionFans fans;
	private RnjDataMsgPermissionGroup group;
	/**
	 * Named startmap, and its accessors follow that spelling rather than the type's Starmap.
	 */
	private RnjDataMsgPermissionStarmap startmap;

	/**
	 * Leaves all four rules null; the four-argument constructor sets them together.
	 */
	public RnjDataMsgPermission() {
		super();
	}

	public RnjDataMsgPermission(RnjDataMsgPermissionFriend friend,
			RnjDataMsgPermissionFans fans, RnjDataMsgPermissionGroup group,
			RnjDataMsgPermissionStarmap startmap) {
		super();
		this.friend = friend;
		this.fans = fans;
		this.group = group;
		this.startmap = startmap;
	}

	public RnjDataMsgPermissionFriend getFriend() {
		return friend;
	}

	public void setFriend(RnjDataMsgPermissionFriend friend) {
		this.friend = friend;
	}

	public RnjDataMsgPermissionFans getFans() {
		return fans;
	}

	public void setFans(RnjDataMsgPermissionFans fans) {
		this.fans = fans;
	}

	public RnjDataMsgPermissionGroup getGroup() {
		return group;
	}

	public void setGroup(RnjDataMsgPermissionGroup group) {
		this.group = group;
	}

	public RnjDataMsgPermissionStarmap getStartmap() {
		return startmap;
	}

	public void setStartmap(RnjDataMsgPermissionStarmap startmap) {
		this.startmap = startmap;
	}

}
