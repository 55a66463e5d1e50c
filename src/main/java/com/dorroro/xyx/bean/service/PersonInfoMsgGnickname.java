/*
 * Pairs a nickname with a readonly flag. The no-argument constructor leaves them null and false,
 * and the setters let either change on its own afterwards.
 */
package com.dorroro.xyx.bean.service;

public class PersonInfoMsgGnickname {

	/**
	 * person界面 获取个人数据中message层中gnickname的实体类
	 */


	 private String nickname;
	 private boolean readonly;
	public PersonInfoMsgGnickname() {
		super();
	}
	public PersonInfoMsgGnickname(String nickname, boolean readonly) {
		super();
		this.nickname = nickname;
		this.readonly = readonly;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	 
}
