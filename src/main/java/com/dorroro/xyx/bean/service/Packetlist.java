/*
 * Describes one topic group with an id and a name, plus three flags: readonly, select and
 * originalValue. The flags start false and change only through the five-argument constructor or
 * their setters.
 */
package com.dorroro.xyx.bean.service;

public class Packetlist {
	/**
	 * 话题分组分区推送实体类
	 * */

	private int packetid;
	private String packetname;
	private boolean readonly = false;
	private boolean select = false;
	private boolean originalValue = false;
	//普通
	public Packetlist(int packetid, String packetname) {
		super();
		this.packetid = packetid;
		this.packetname = packetname;
	}
	//首选
	public Packetlist(int packetid, String packetname ,boolean readonly , boolean select,boolean originalValue ) {
		super();
		this.packetid = packetid;
		this.packetname = packetname;
		this.readonly = readonly ;
		this.select = select;
		this.originalValue = originalValue;
	}

	public Packetlist() {
		super();
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public boolean isOriginalValue() {
		return originalValue;
	}
	/**
	 * Set separately from select, so after setSelect the two values can differ until this setter
	 * is also called.
	 */
	public void setOriginalValue(boolean originalValue) {
		this.originalValue = originalValue;
	}
	public int getPacketid() {
		return packetid;
	}
	public void setPacketid(int packetid) {
		this.packetid = packetid;
	}
	public String getPacketname() {
		return packetname;
	}
	public void setPacketname(String packetname) {
		this.packetname = packetname;
	}
}
