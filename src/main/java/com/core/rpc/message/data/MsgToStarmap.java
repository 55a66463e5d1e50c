/*
 * Starmap chat message that carries userID, starmapID, a class name and raw class bytes beside the
 * shared header. pkgHeadParam writes those four fields in the same order that setHead reads them
 * after checking the say-to-starmap code. getStarmapInfo parses the bytes as a protobuf MPCGUidAry
 * when the class name matches. It then adds the table and display entries from the message. test
 * runs an encode-and-decode round trip through getRpcMsgPkgBytes, setHead and setBody and prints
 * the result.
 */
package com.core.rpc.message.data;

import android.text.TextUtils;

import com.core.rpc.message.RpcInStream;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.statistic.cprotobuf.MPCGroup;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;

import java.io.IOException;
import java.io.Serializable;

public class MsgToStarmap extends MsgData implements Serializable {

	private static final long serialVersionUID = -534599988219878920L;

	private int userID;
	private int starmapID;
	/**
	 * Names the protobuf type held in classbytes. getStarmapInfo acts only on the name
	 * "MPCGUidAry".
	 */
	private String classname;
	private byte[] classbytes;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getStarmapID() {
		return starmapID;
	}

	public void setStarmapID(int starmapID) {
		this.starmapID = starmapID;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public byte[] getClassBytes() {
		return classbytes;
	}

	public void setClassBytes(byte[] classbytes) {
		this.classbytes = classbytes;
	}

	public MsgToStarmap() {
		super();
	}

	public MsgToStarmap(int funCode, String strExt, int nExt, int nCode,
			String strMsg) {
		super(funCode, strExt, nExt, nCode, strMsg);
	}

	public MsgToStarmap(int userId, int starmapID) {
		setUserID(userId);
		setStarmapID(starmapID);
	}

	@Override
	public Boolean setHead(byte[] head) {

		RpcInStream is = new RpcInStream(head);

		try {
			setFunCode(is.getInt());
			// A wrong function code ends decoding with false before any starmap field is touched.
			if (getFunCode() != ConRpcFunCode.getSaytostarmap()) {
				return false;
			}
			setnExt(is.getInt());
			setStrExt(is.getString());
			setnCode(is.getInt());
			setStrMsg(is.getString());

			setUserID(is.getInt());
			setStarmapID(is.getInt());
			setClassname(is.getString());
			setClassBytes(is.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public Boolean pkgHeadParam() {
		setFunCode(ConRpcFunCode.getSaytostarmap());
		if (!putPramInt(getUserID())) {
			return false;
		}

		if (!putPramInt(getStarmapID())) {
			return false;
		}

		if (!putParamString(getClassname())) {
			return false;
		}

		// The bytes are written with putParamBytes, and setHead reads them back with getBytes at
		// the matching position.
		if (!putParamBytes(getClassBytes())) {
			return false;
		}

		return true;
	}

	// test code
	public void printf() {
		System.out.println("nExt:" + getnExt());
		System.out.println("StrExt:" + getStrExt());
		System.out.println("nCode:" + getnCode());
		System.out.println("StrMsg:" + getStrMsg());

		System.out.println("UserID:" + getUserID());
		System.out.println("StarmapID:" + getStarmapID());

		System.out.println("classname:" + getClassname());

		body_printf();
	}

	public static void test() {
		MsgToStarmap msgsaytostarmap = new MsgToStarmap(
				ConRpcFunCode.getSaytostarmap(), "hello", 1, 1, "ss");
		msgsaytostarmap.setUserID(1);
		msgsaytostarmap.setStarmapID(2);
		msgsaytostarmap.setClassname("sss");

		byte[] bs = new byte[1];
		msgsaytostarmap.setClassBytes(bs);

		String info_say = "jjjjjjj";

		msgsaytostarmap.setString("say", info_say);

		// table
		msgsaytostarmap.setString("tableid", String.valueOf(1));
		msgsaytostarmap.setString("tablename", "hello");

		// user
		msgsaytostarmap.setString("id", String.valueOf(1));
		msgsaytostarmap.setString("type", String.valueOf(2));
		msgsaytostarmap.setString("nick_name", "sss");

		// Packing goes through getHead, which calls pkgHeadParam, so the four starmap fields
		// follow the five header fields in the packed head.
		RpcMsgPkgBytes msgbyte = msgsaytostarmap.getRpcMsgPkgBytes();

		// decode the packed message again
		MsgToStarmap msgtstar = new MsgToStarmap();
		// Decoding into a fresh object checks that setHead reads fields in the order pkgHeadParam
		// wrote them. The body bytes are restored separately through setBody.
		msgtstar.setHead(msgbyte.getHeaddata());
		msgtstar.setBody(msgbyte.getBodydata());

		// print
		msgtstar.printf();

	}

	public StarmapInfo getStarmapInfo() {
		
		StarmapInfo starmap = new StarmapInfo();
		// isEmpty guards against a null name before equals is called. Any other class name leaves
		// the uid array unset.
		if (!TextUtils.isEmpty(getClassname()) && getClassname().equals("MPCGUidAry")) {
			byte[] classBytes = getClassBytes();
			MPCGroup.MPCGUidAry mpcgUidAry;
			try {
				mpcgUidAry = MPCGroup.MPCGUidAry.parseFrom(classBytes);
				starmap.setMpcgUidAry(mpcgUidAry);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		starmap.setTableid(getInt32(ChatLables.TABLEID, 0));
		starmap.setTablename(getString(ChatLables.TABLENAME));
		starmap.setAvatarurl(getString(ChatLables.MSGNEWSURL));
		starmap.setName(getString(ChatLables.MSGNEWSNAME));
		
		return starmap;
	}
}
