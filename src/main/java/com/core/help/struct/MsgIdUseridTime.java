/*
 * Carries a sender id, a time, a server message id and a Double score. Each constructor fills the
 * fields it lacks with zeros, except the no-argument one, which leaves the score null. The
 * FromIdtime constructor copies the values, so later AddTime calls on that source don't change
 * this object.
 */
package com.core.help.struct;

public class  MsgIdUseridTime {
	

	
	private int fromuserid;
	private int time;
	private String svrmsgid;
	private Double dvalue;
	public Double getDvalue() {
		return dvalue;
	}
	public void setDvalue(Double dvalue) {
		this.dvalue = dvalue;
	}
	public MsgIdUseridTime(Double dvalue,String svrmsgid) {
		super();
		this.fromuserid = 0;
		this.time =0;
		this.svrmsgid = svrmsgid;
		this.dvalue =dvalue;
	}
	public MsgIdUseridTime(FromIdtime fromIdtime,String svrmsgid) {
		super();
		this.fromuserid = fromIdtime.getFromuserid();
		this.time =fromIdtime.getTime();
		this.svrmsgid = svrmsgid;
		this.dvalue =0d;
	}
	public MsgIdUseridTime(int fromuserid, int time, String svrmsgid) {
		super();
		this.fromuserid = fromuserid;
		this.time = time;
		this.svrmsgid = svrmsgid;
		this.dvalue =0d;
	}
	public MsgIdUseridTime() {
		super();
	}
	public int getFromuserid() {
		return fromuserid;
	}
	public void setFromuserid(int fromuserid) {
		this.fromuserid=fromuserid;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time=time;
	}
	public String getSvrmsgid() {
		return svrmsgid;
	}
	public void setSvrmsgid(String svrmsgid) {
		this.svrmsgid = svrmsgid;
	}
	
}
