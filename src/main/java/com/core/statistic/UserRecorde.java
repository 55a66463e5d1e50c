/*
 * Keeps one user's read counts for a run of group messages, with one byte slot per message id
 * starting at svrmsgid, and converts them to and from text and protobuf form. Counts are stored
 * modulo 256. On export each count is clamped to 63 and written as one character from a 64-symbol
 * alphabet of digits, upper-case letters, lower-case letters, '+' and '='. stringToByte reverses
 * that mapping when a record is rebuilt from JSON or a gumsg.
 */
package com.core.statistic;

import com.core.statistic.cprotobuf.Groupgdb;
import com.google.protobuf.InvalidProtocolBufferException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecorde {
	
	private int userid;
	private int groupid;
	private int svrmsgid;						// 起始消息id
	private int msgversion;			 			// 版本
	private int size;							// 长度
	private byte[] byteAry= null;
	
	public UserRecorde(int userid,int groupid, int svrmsgid, int nSize) {
		super();
		
		this.userid = userid;
		this.groupid = groupid;
		this.svrmsgid = svrmsgid;
		this.size = nSize;
		byteAry = new byte[nSize];

		for(int i=0; i < nSize; i++) {
			byteAry[i] = 0;
		}
	}
	
	
public UserRecorde(int userid,int groupid, int svrmsgid, int nSize,int msgversion) {
		
		this.userid = userid;
		this.groupid = groupid;
		this.svrmsgid = svrmsgid;
		this.size = nSize;
		this.msgversion = msgversion;
		byteAry = new byte[nSize];

		for(int i=0; i < nSize; i++) {
			byteAry[i] = 0;
		}
	}

	/**
	 * The slot count comes from the encoded string's length, so a 1024-character string yields
	 * 1024 slots.
	 */
	public UserRecorde(byte[] bytes) {

		Groupgdb.gumsg gum = null;

		try {
			gum = Groupgdb.gumsg.parseFrom(bytes);
		} catch(InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		this.setGroupid(gum.getGroupid());
		this.setUserid(gum.getUserid());
		this.setSvrmsgid(gum.getStartid());
		byteAry = new byte[gum.getMsgvalues().getBytes().length];
		stringToByte(gum.getMsgvalues());
		size = byteAry.length;
	}

/**
 * Reads the JSON that getRecorde writes; a missing key or bad JSON throws JSONException.
 */
public UserRecorde(String strData) throws JSONException {
		
	JSONObject obj = new JSONObject(strData);
	this.userid = obj.getInt("userid");
	this.groupid = obj.getInt("groupid");
	this.svrmsgid = obj.getInt("svrmsgid");
	this.msgversion = obj.getInt("msgversion");
	byteAry = new byte[obj.getString("array").getBytes().length];
	stringToByte(obj.getString("array"));
	size = byteAry.length;
}

	
	// 获取消息已读次数
	int bytetoInt(byte data) {							
		// Reads a stored byte as an unsigned count from 0 to 255.
		return data&0xFF;
	}						
	
	byte inttoByte(int data) {
		// Keeping only the low 8 bits makes counts wrap: 250 plus 10 is stored as 4.
		return (byte) (data & 0xff);
	}
	
	
	public int getUserid() {
		return userid;
	}


	public void setUserid(int userid) {
		this.userid = userid;
	}


	public int getGroupid() {
		return groupid;
	}


	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}


	public int getSvrmsgid() {
		return svrmsgid;
	}


	public void setSvrmsgid(int svrmsgid) {
		this.svrmsgid = svrmsgid;
	}


	public int getMsgversion() {
		return msgversion;
	}


	public void setMsgversion(int msgversion) {
		this.msgversion = msgversion;
	}


	public void addRead(int svrmsgid, int times) {
		// Maps a message id to its slot relative to the start id and ignores ids outside the
		// window; with start 1, addRead(5, 3) adds 3 to slot 4.
		int nIndex = svrmsgid - this.svrmsgid;
		if(nIndex < 0 || nIndex > size-1) {
			return;
		}
		int data = bytetoInt(byteAry[nIndex]) + times;
		byteAry[nIndex] = inttoByte(data);
		
	}
	public int getSvrmsgidStart() {
		return svrmsgid;
	}

	void stringToByte(String str) {
		byte[] bytesrc = str.getBytes();
		// Decodes no more characters than the array holds; characters outside the alphabet leave
		// their slot unchanged. For example, 'C' decodes to 0x43 - 0x41 + 10 = 12.
		int len = (byteAry.length>bytesrc.length)?bytesrc.length:byteAry.length;
		for(int i=0; i < len; i++) {
			byte b = bytesrc[i];
			if( 0x30 <=  b && b <= 0x39) {		// 0-9  开始值  0
				byteAry[i] = (byte) (b - 0x30);
			} else if( 0x41 <=  b && b <= 0x5A ) {		// A-Z  开始值  10
				byteAry[i] = (byte) (b - 0x41 + 10);
			} else if( 0x61 <=  b && b <= 0x7A ) {		// a-z  开始值  36
				byteAry[i] = (byte) (b - 0x61 + 0x24);
			} else if( 0x2B ==  b  ) {
				byteAry[i] = 0x3E;
			} else if( 0x3D ==  b  ) {
				byteAry[i] = 0x3F;
			}
		}
	}
	

	public String bytetoString() {
		byte[] bytetemp = new byte[byteAry.length];

		for(int i=0; i < byteAry.length; i++) {
			int nData = bytetoInt(byteAry[i]);
			// Values above 63 are sent as 63.
			nData = (nData < 0)?0:nData;
			nData = (nData > 64-1)?64-1:nData;
			// For example, count 40 falls in the lower-case band and becomes 40 - 36 + 'a' = 'e',
			// while count 70 is clamped to 63 and becomes '='.
			if( 0 <=  nData && nData <= 9) {		// 0-9  开始值  0
				bytetemp[i] = (byte) (nData + 0x30);
			} else if( 10 <=  nData && nData < 0x24 ) {		// A-Z  开始值  10
				bytetemp[i] = (byte) (nData - 10 + 0x41);
			} else if( 0x24 <=  nData && nData < 0x3E) {		// a-z  开始值  36
				bytetemp[i] = (byte) (nData -0x24 + 0x61);
			} else if( 0x3E ==  nData  ) {
				bytetemp[i] = 0x2B;
			} else if( 0x3F ==  nData  ) {
				bytetemp[i] = 0x3D;
			}
		}
		
		String str = new String(bytetemp);
		return str;
	}

	public int getSvrmsgidEnd() {
		// The end id is exclusive: start 1 with 1024 slots gives 1025.
		return svrmsgid + size;
	}

	int getRead(int svrmsgid) {
		int nIndex = svrmsgid - this.svrmsgid;
		if(nIndex < 0 || nIndex > size-1) {
			return 0;
		} else {
			int nData = bytetoInt(byteAry[nIndex]);
			return nData;
		}
	}

	/**
	 * Returns null if building the JSON fails.
	 */
	public String getRecorde() {
		String strRet = null;

		try {
			JSONObject obj = new JSONObject();

			obj.put("userid", userid);
			obj.put("groupid", groupid);
			obj.put("svrmsgid", svrmsgid);
			obj.put("msgversion", msgversion);
			obj.put("array", bytetoString());
			strRet=obj.toString();

		} catch (JSONException e) {
		}
		
		return strRet;
		
	}
	
	public Groupgdb.gumsg getgumsg() {
		// Unlike getRecorde, this form carries size but not msgversion.
		Groupgdb.gumsg.Builder gumsgBuilder = Groupgdb.gumsg.newBuilder();

		gumsgBuilder.setGroupid(groupid);
		gumsgBuilder.setStartid(svrmsgid);
		gumsgBuilder.setUserid(userid);
		gumsgBuilder.setSize(size);
		gumsgBuilder.setMsgvalues(this.bytetoString());
		Groupgdb.gumsg gum = gumsgBuilder.build();
		return gum;

	}
	
	/**
	 * Builds the same message as getgumsg and returns its bytes, which the byte-array constructor
	 * reads back.
	 */
	public byte[] getRecordeByte() {
		Groupgdb.gumsg.Builder gumsgBuilder = Groupgdb.gumsg.newBuilder();

		gumsgBuilder.setGroupid(groupid);
		gumsgBuilder.setStartid(svrmsgid);
		gumsgBuilder.setUserid(userid);
		gumsgBuilder.setSize(size);
		gumsgBuilder.setMsgvalues(this.bytetoString());
		Groupgdb.gumsg gum = gumsgBuilder.build();
		return gum.toByteArray();

	}
}
