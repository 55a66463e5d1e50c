/*
 * Push-notification message on the MsgPushData framing. setHead decodes the five shared header
 * fields and then userID, strPath and strMsgId. pkgHeadParam writes those three fields in the same
 * order into the parameter stream, which getHead appends after the header.
 */
package com.core.rpc.message.data;

import com.core.rpc.message.RpcInStream;

import java.io.IOException;
import java.io.Serializable;

public class MsgPush extends MsgPushData implements Serializable {

	private static final long serialVersionUID = -5251306506473399125L;

	public MsgPush() {
		super();
	}

	/**
	 * Builds a message that is ready to encode. The path and message id stay null until they are
	 * set.
	 */
	public MsgPush(int userId, int funCode, String strExt, int nExt, int nCode,
			String strMsg) {
		super(funCode, strExt, nExt, nCode, strMsg);
		setUserID(userId);
	}

	private int userID;
	private String strPath;
	private String strMsgId;

	@Override
	public Boolean setHead(byte[] head) {
		RpcInStream is = new RpcInStream(head);
		try {
			setFunCode(is.getInt());
			
			
			// A header with another function code is rejected with false before any other field is
			// read, and funCode is left at the value found.
			if (getFunCode() != ConRpcFunCode.getMsgPush()) {
				return false;
			}
			
			setnExt(is.getInt());
			setStrExt(is.getString());
			setnCode(is.getInt());
			setStrMsg(is.getString());
			setUserID(is.getInt());
			setStrPath(is.getString());
			setStrMsgId(is.getString());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public Boolean pkgHeadParam() {
		// Because getHead calls this before it writes funCode, the push code is what gets sent,
		// even if the object was built with another code.
		setFunCode(ConRpcFunCode.getMsgPush());
		if (!putPramInt(getUserID())) {
			return false;
		}

		if (!putParamString(getStrPath())) {
			return false;
		}
		
		if(!putParamString(getStrMsgId())){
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

		System.out.println("StrPath:" + getStrPath());
		System.out.println("StrMsgId:" + getStrMsgId());
		body_printf();
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getStrMsgId() {
		return strMsgId;
	}

	public void setStrMsgId(String strMsgId) {
		this.strMsgId = strMsgId;
	}

	public String getStrPath() {
		return strPath;
	}

	public void setStrPath(String path) {
		this.strPath = path;
	}

}
