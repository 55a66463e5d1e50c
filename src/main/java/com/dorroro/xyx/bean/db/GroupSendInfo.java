/*
 * Plain Serializable holder, without xUtils table annotations, that pairs an owner id, a parent
 * group id and a display name with a list of GroupInfo entries. The no-argument constructor leaves
 * parantGroupid at -1 and name at its preset text, while the four-argument constructor overwrites
 * both values.
 */
package com.dorroro.xyx.bean.db;

import com.dorroro.xyx.bean.db.group.GroupInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupSendInfo implements Serializable {

	private static final long serialVersionUID = -5216499789952310020L;

	private int parantGroupid = -1;

	private String name = "群发消息";

	private int whofanid;

	private ArrayList<GroupInfo> groupInfoAry;

	public GroupSendInfo() {
		super();
	}

	public GroupSendInfo(int whofanid, int parantGroupid, String name,
			ArrayList<GroupInfo> groupInfoAry) {
		super();
		this.whofanid = whofanid;
		this.parantGroupid = parantGroupid;
		this.name = name;
		// Keeps the caller's list reference, so later changes to that list show through
		// getGroupInfoAry.
		this.groupInfoAry = groupInfoAry;
	}

	public int getWhofanid() {
		return whofanid;
	}

	public void setWhofanid(int whofanid) {
		this.whofanid = whofanid;
	}

	public int getParantGroupid() {
		return parantGroupid;
	}

	public void setParantGroupid(int parantGroupid) {
		this.parantGroupid = parantGroupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<GroupInfo> getGroupInfoAry() {
		return groupInfoAry;
	}

	public void setGroupInfoAry(ArrayList<GroupInfo> groupInfoAry) {
		this.groupInfoAry = groupInfoAry;
	}

}
