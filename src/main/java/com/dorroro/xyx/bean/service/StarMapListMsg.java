/*
 * Describes one star map entry: ids, name, number, status, type, about text, avatar url and
 * follower count, plus index, titleName, msgcount and two flags. It is serializable with a fixed
 * version id of 1.
 */
package com.dorroro.xyx.bean.service;

import java.io.Serializable;

public class StarMapListMsg  implements Serializable{
	/**
	 * 用户获取到的星图列表
	 */
	private static final long serialVersionUID = 1L;
	private int followercount;
	private int index;
	/**
	 * Starts at 0 and changes only through setMsgcount.
	 */
	private int msgcount = 0;
	private String about; // 描述
	private String name;// 星图名称
	private String starmapnum; // 星图号
	private String status; // 星图状态
	private String type; // 星图类型
	private String avatarurl;// 头像
	private String titleName;// 首字头像的内容规定
	/**
	 * Both flags start false; their setters drop the is prefix, as in setDatasNull(true).
	 */
	private boolean isDatasNull = false;// 点击加号的时候 为true
	private boolean isAlreadyFollow = false;// 点关注 的标示符。
	/**
	 * Assigned by the constructors that take it, as well as by setStarmapid.
	 */
	private int starmapid;
	private int userid;

	public boolean isAlreadyFollow() {
		return isAlreadyFollow;
	}

	public void setAlreadyFollow(boolean isAlreadyFollow) {
		this.isAlreadyFollow = isAlreadyFollow;
	}

	public boolean isDatasNull() {
		return isDatasNull;
	}

	public void setDatasNull(boolean isDatasNull) {
		this.isDatasNull = isDatasNull;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public int getFollowercount() {
		return followercount;
	}

	public void setFollowercount(int followercount) {
		this.followercount = followercount;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	/**
	 * Leaves every int at 0, every string null and both flags false.
	 */
	public StarMapListMsg() {
		super();
	}

	/**
	 * Sets only index and starmapid; for example, new StarMapListMsg(2, 7) has index 2 and
	 * starmapid 7, with everything else at its default.
	 */
	public StarMapListMsg(int index, int starmapid) {
		super();
		this.index = index;
		this.starmapid = starmapid;
	}

	/**
	 * Sets only starmapid, leaving index at 0.
	 */
	public StarMapListMsg(int starmapid) {
		super();
		this.starmapid = starmapid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getMsgcount() {
		return msgcount;
	}

	public void setMsgcount(int msgcount) {
		this.msgcount = msgcount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStarmapid() {
		return starmapid;
	}

	public void setStarmapid(int starmapid) {
		this.starmapid = starmapid;
	}

	public String getStarmapnum() {
		return starmapnum;
	}

	public void setStarmapnum(String starmapnum) {
		this.starmapnum = starmapnum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
