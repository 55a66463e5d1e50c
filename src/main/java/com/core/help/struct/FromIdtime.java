/*
 * Serializable pair of a sender user id and a time value. AddTime adds to the stored time, so 5
 * followed by AddTime(3) leaves 8.
 */
package com.core.help.struct;

import java.io.Serializable;

public class  FromIdtime implements Serializable {
	public FromIdtime(int fromuserid,int time) {
		super();
		this.fromuserid = fromuserid;
		this.time = time;
	}
	public FromIdtime() {
		super();
	}
	private int fromuserid;
	private int time;
	public int getFromuserid() {
		return fromuserid;
	}
	public int getTime() {
		return time;
	}
	public void setFromuserid(int fromuserid) {
		this.fromuserid=fromuserid;
	}
	public void setTime(int time) {
		this.time=time;
	}
	public void  AddTime(int time) {
		this.time+=time;
	}
}
