/*
 * Describes one permission option in the group settings: a number, whether it is the selected
 * option, whether it is shown, a display name, a list of member numbers and a type string.
 */
package com.dorroro.xyx.bean.service;

import java.util.List;

/**
 * 获取群详细信息-各类型权限
 * 
 */
public class GroupSettingInfoMsgEntry {
	/** 权限编号 */
	private int groupid;
	/** 是否是被选中的权限 */
	private boolean redio;
	/** 是否显示该权限 */
	private boolean show;
	/** 显示名称 */
	private String name;
	/** 用户组群权限群成员编号群 */
	private List<Integer> users;
	/** 权限类型 */
	private String value;

	public GroupSettingInfoMsgEntry() {

	}

	/**
	 * Sets only the number and member list; redio and show stay false, name and value null.
	 */
	public GroupSettingInfoMsgEntry(int groupid, List<Integer> users) {
		this.groupid = groupid;
		this.users = users;
	}

	/**
	 * Sets only the number and selected flag; users, name and value stay null.
	 */
	public GroupSettingInfoMsgEntry(int groupid, boolean redio) {
		this.redio = redio;
		this.groupid = groupid;
	}

	public int getGroupid() {
		return groupid;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public boolean isRedio() {
		return redio;
	}

	public boolean isShow() {
		return show;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRedio(boolean redio) {
		this.redio = redio;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
