/*
 * Pairs one serializable payload with a function code from ConRpcFunCode, chosen by which
 * constructor built it, so the code tells which message type getObj holds.
 */
package com.core.rpc.message.data;

import java.io.Serializable;

public class MsgUnion implements Serializable {

	private static final long serialVersionUID = 5520973887521060633L;
	
	private int nCode;//功能代码
	
	private Serializable obj;
	
	public  MsgUnion(){
		// The no-argument form carries the none code and leaves obj null.
		nCode=ConRpcFunCode.getNone();
	}
	public  MsgUnion(MsgLogin msgLogin){
		nCode=ConRpcFunCode.getLogin();
		obj=msgLogin;
	}
	
	public  MsgUnion(MsgToFriend msgToFriend){
		nCode=ConRpcFunCode.getSaytofriend();
		obj=msgToFriend;
	}
	public  MsgUnion(MsgToGroup msgToGroup){
		nCode=ConRpcFunCode.getSaytogroup();
		obj=msgToGroup;
	}
	
	public  MsgUnion(MsgToStarmap msgToStarmap){
		nCode=ConRpcFunCode.getSaytostarmap();
		obj=msgToStarmap;
	}
	
	public  MsgUnion(MsgPush msgPush){
		nCode=ConRpcFunCode.getMsgPush();
		obj=msgPush;
	}
	
	public  MsgUnion(MsgMicroLive msgMLive){
		nCode=ConRpcFunCode.getMicrolive();
		obj=msgMLive;
	}
	public  MsgUnion(MsgGroupSend msgGroupSend){
		nCode=ConRpcFunCode.getMsgGroupSend();
		obj=msgGroupSend;
	}
	
	public int getnCode() {
		return nCode;
	}

	/**
	 * Returned as Object, so callers cast it to the type that matches getnCode.
	 */
	public Object getObj() {
		return obj;
	}
	
	
}
