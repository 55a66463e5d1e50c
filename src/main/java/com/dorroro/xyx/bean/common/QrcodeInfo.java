/*
 * Plain holder that pairs a CurrentUserInfo with a flag, a group id, a starmap id and a friend
 * flag, with no logic of its own.
 */
package com.dorroro.xyx.bean.common;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or changing
 * members changes that id, and older serialized copies then no longer deserialize.
 */
public class QrcodeInfo implements Serializable{

	private CurrentUserInfo currentUserInfo;
	
	private int flag;
	private int groupId;
	private int starmapid;
	private boolean isfriends;
	
	public CurrentUserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}

	public void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
		this.currentUserInfo = currentUserInfo;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getStarmapid() {
		return starmapid;
	}

	public void setStarmapid(int starmapid) {
		this.starmapid = starmapid;
	}

	public boolean isIsfriends() {
		return isfriends;
	}

	public void setIsfriends(boolean isfriends) {
		this.isfriends = isfriends;
	}
	
}
