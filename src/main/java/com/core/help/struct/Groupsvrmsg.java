/*
 * Holds a group id and an index and renders them as a 23-character id: "Group:", eight hex digits,
 * "|" and eight more. The digits use either the server nibble order or the local order from
 * ConIntString. The static helpers parse in one order and print in the other, so group 0x1A turns
 * "Group:a1000000|..." into "Group:0000001a|...".
 */
package com.core.help.struct;

import com.core.help.ConIntString;

public class Groupsvrmsg {
	private int groupid=0;
	private int index=0;
	public  Groupsvrmsg(int groupid,int index) {
		this.groupid=groupid;
		this.index=index;
	}
	/**
	 * A null id, or one that is not exactly 23 characters long, leaves both fields 0. The prefix
	 * and the separator at position 14 are not checked; only the two eight-character slices are
	 * decoded.
	 */
	public  Groupsvrmsg(Boolean  isSvrMsgid,String msgid) {
		if(msgid==null)
		{
			return;
		}
		if(msgid.length()!=23)
		{
			return;
		}
		
		if(isSvrMsgid)
		{
			String group=msgid.substring(6,14);
			String index= msgid.substring(15,23);
			this.groupid=ConIntString.HexStringToInt(group);
			this.index=ConIntString.HexStringToInt(index);
		}
		else
		{
			String group=msgid.substring(6,14);
			String index= msgid.substring(15,23);
			this.groupid=ConIntString.LocalHexStringToInt(group);
			this.index=ConIntString.LocalHexStringToInt(index);
		}
		
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getSvrMsgId()
	{
		return  "Group:".concat(ConIntString.IntToHexString(groupid)).concat("|").concat(ConIntString.IntToHexString(index));
	}
	public String getLocalIndexKey() {
		return   ConIntString.LocalIntToHexString(getIndex());
	}
	//本地消息要反序
	public String getLocalMsgId()
	{
		return  "Group:".concat(ConIntString.LocalIntToHexString(groupid)).concat("|").concat(ConIntString.LocalIntToHexString(index));
	}
	public static String svridtolocalid(String strSvrMsgid) {
		return new Groupsvrmsg(true,strSvrMsgid).getLocalMsgId();
	}
	public static String localidToSvrid(String strlocalid) {
		return new Groupsvrmsg(false,strlocalid).getSvrMsgId();
	}
}
