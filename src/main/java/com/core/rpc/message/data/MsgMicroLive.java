/*
 * Carries one RPC message for the microlive function code. setHead decodes an incoming header,
 * pkgHeadParam writes the outgoing parameters, and getMicroLiveInfo turns a decoded message into a
 * MicroLiveInfo. After the five shared header fields, setHead reads userID, strMicroliveID,
 * mlMethod, strCallFun and strMsgid. pkgHeadParam writes those same five fields in the same order,
 * and decoding relies on that order. The two nullable strings are read through getters that turn
 * null into an empty string.
 */
package com.core.rpc.message.data;

import com.core.rpc.message.RpcInStream;
import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.bean.db.MicroLiveInfo;

import java.io.IOException;
import java.io.Serializable;

public class MsgMicroLive extends MsgData implements Serializable {

	private static final long serialVersionUID = 179975970286071471L;

	private int userID;
	private String strMicroliveID;
	private int mlMethod;

	private String strCallFun;

	private String strMsgid;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	@Override
	public Boolean setHead(byte[] head) {
		
		RpcInStream is = new RpcInStream(head);
		try {
			setFunCode(is.getInt());
			
			// If the function code is not the microlive one, decoding stops with false. funCode
			// keeps the value that was read, and every other field stays as it was.
			if (getFunCode() != ConRpcFunCode.getMicrolive()) {
				return false;
			}
			
			setnExt(is.getInt());
			setStrExt(is.getString());
			setnCode(is.getInt());
			setStrMsg(is.getString());
			setUserID(is.getInt());
			setStrMicroliveID(is.getString());
			setMlMethod(is.getInt());
			setStrCallFun(is.getString());
			setStrMsgid(is.getString());
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public Boolean pkgHeadParam() {
		setFunCode(ConRpcFunCode.getMicrolive());

		if (!putPramInt(getUserID())) {
			return false;
		}

		if (!putParamString(getStrMicroliveID())) {
			return false;
		}

		if (!putPramInt(getMlMethod())) {
			return false;
		}

		if (!putParamString(getStrCallFun())) {
			return false;
		}
		
		// an empty message id is sent as 12 zero bytes
		if (getStrMsgid().length() == 0) {
			// getStrMsgid also returns an empty string for null. A message built by any
			// constructor here therefore takes this branch until setStrMsgid is called.
			if (!putParamString(new String(new byte[12]))) {
				return false;
			}
		}
		else {
			if (!putParamString(getStrMsgid())) {
				return false;
			}
		}

		return true;
	}

	public MsgMicroLive() {
		super();

		strCallFun = null;
		strMsgid = null;
	}

	public MsgMicroLive(int funCode, String strExt, int nExt, int nCode,
			String strMsg) {
		super(funCode, strExt, nExt, nCode, strMsg);

		strCallFun = null;
		strMsgid = null;
	}

	/**
	 * Sets only the three header parameters. The superclass no-argument constructor runs
	 * implicitly before these lines, and a null method makes setEMLMethod throw.
	 */
	public MsgMicroLive(int userid, String microliveid, EnumMLiveMethod method) {

		setUserID(userid);
		setStrMicroliveID(microliveid);
		setEMLMethod(method);

		strCallFun = null;
		strMsgid = null;
	}

	// test code
	public void printf() {
		System.out.println("nExt:" + getnExt());
		System.out.println("StrExt:" + getStrExt());
		System.out.println("nCode:" + getnCode());
		System.out.println("StrMsg:" + getStrMsg());

		System.out.println("UserID:" + getUserID());
		System.out.println("MicroliveID:" + getStrMicroliveID());
		System.out.println("Method:" + getMlMethod());
		System.out.println("StrMsgid:" + getStrMsgid());

		body_printf();

	}

	public String getStrMsgid() {
		return strMsgid == null ? "" : strMsgid;
	}

	public void setStrMsgid(String strMsgid) {
		this.strMsgid = strMsgid;
	}

	public String getStrMicroliveID() {
		return strMicroliveID;
	}

	public void setStrMicroliveID(String strMicroliveID) {
		this.strMicroliveID = strMicroliveID;
	}

	public String getStrCallFun() {
		return strCallFun == null ? "" : strCallFun;
	}

	public void setStrCallFun(String strCallFun) {
		this.strCallFun = strCallFun;
	}

	public void setEMLMethod(EnumMLiveMethod method) {
		// Stores the enum's numeric code, because mlMethod travels on the wire as an int.
		// setMlMethod, which setHead uses, stores the raw int directly.
		this.mlMethod = method.getCode();
	}

	public int getMlMethod() {
		return mlMethod;
	}

	public void setMlMethod(int mlMethod) {
		this.mlMethod = mlMethod;
	}

	public MicroLiveInfo getMicroLiveInfo() {

		MicroLiveInfo info = new MicroLiveInfo();
		// the id has the form "<whoId>_<mlId>"
		String id = getStrMicroliveID();
		// For "12_34" the index is 2, giving whoId 12 and mlId 34. With no underscore the index is
		// -1 and substring throws. A second underscore or a non-numeric part makes Integer.valueOf
		// throw NumberFormatException.
		int i = id.indexOf("_");
		info.setWhoId(Integer.valueOf(id.substring(0, i)));
		info.setMlId(Integer.valueOf(id.substring(i + 1)));
		info.setName(getString(ChatLables.MSGNEWSNAME));
		info.setAvatarUrl(getString(ChatLables.MSGNEWSURL));
		
		return info;
	}
}
