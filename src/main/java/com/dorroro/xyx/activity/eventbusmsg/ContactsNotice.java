/*
 * Serializable holder for three strings (strPath, msgid, path), a method string and two ints
 * (uidA, uidB). Either the six-argument constructor fills every field at once, or the empty
 * constructor is used and the setters fill the fields one at a time.
 */
package com.dorroro.xyx.activity.eventbusmsg;

import java.io.Serializable;

public class ContactsNotice implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 5192190349780614079L;
	/**
	 * The fields have package access, so classes in this package can read or write them without
	 * the accessors.
	 */
	String strPath;
	String msgid;
	String path;
	int uidA;
	String method;
	int uidB;
	
	public ContactsNotice() {}
	
	public ContactsNotice(String strPath, String msgid, String path, int uidA, String method, int uidB) {
		super();
		this.strPath = strPath;
		this.msgid = msgid;
		this.path = path;
		this.uidA = uidA;
		this.method = method;
		this.uidB = uidB;
	}
	
	public String getStrPath() {
		return strPath;
	}
	public void setStrPath(String strPath) {
		this.strPath = strPath;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getUidA() {
		return uidA;
	}
	public void setUidA(int uidA) {
		this.uidA = uidA;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public int getUidB() {
		return uidB;
	}
	public void setUidB(int uidB) {
		this.uidB = uidB;
	}
	
}
