/*
 * Serializable value that carries a flag and a friend count, set through one of three constructors
 * or through setters; nothing here interprets either number.
 */
package com.dorroro.xyx.broadcast;

import java.io.Serializable;

public class NewAddFriends implements Serializable{
	private static final long serialVersionUID = -8077368495236920908L;
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int flag = 0;
	private int friendCount;

	public NewAddFriends(){

	}

	public NewAddFriends(int flag,int count){
		this.flag = flag;
		this.friendCount = count;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	/**
	 * Leaves friendCount at its default of 0.
	 */
	public NewAddFriends(int flag){
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
