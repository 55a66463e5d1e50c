/*
 * Base for push messages that encode to and decode from a header plus a text body. getHead resets
 * the parameter stream and calls the subclass's pkgHeadParam to fill it through the put helpers.
 * It then writes funCode, nExt, strExt, nCode and strMsg into a fresh stream and appends the
 * parameter bytes without a length prefix. A subclass's setHead must read fields back in exactly
 * that order. getRpcMsgPkgBytes pairs this header with the body bytes and picks the package kind
 * from the function code.
 */
package com.core.rpc.message.data;

import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.RpcOutStream;

import java.io.IOException;
import java.io.Serializable;

public abstract class MsgPushData implements Serializable{
	private static final long serialVersionUID = 5780227209509275154L;

	/**
	 * Every shared string starts non-null here. funCode stays 0 until a subclass sets it.
	 */
	public MsgPushData(){
		nExt = 0;
		strExt = "";
		nCode = 0;
		strMsg = "";
		strBody = "";

		rpcOutStream = new RpcOutStream();
	}
	
	public MsgPushData(int fn, String strExt, int nExt,int nCode, String strMsg) {
		this.funCode = fn;

		this.strExt = strExt;
		this.nExt = nExt;

		this.nCode = nCode;
		this.strMsg = strMsg;

		strBody = "";
		rpcOutStream = new RpcOutStream();

	}
	
	private int funCode;

	public int getFunCode() {
		return funCode;
	}

	protected void setFunCode(int funCode) {
		this.funCode = funCode;
	}
	
	private int nExt;
	private String strExt;
	
		/**
		 * @return n_ext
		 */
		public int getnExt()
		{
			return nExt;
		}
		/**
		 * @param n_ext要设置的 n_ext
		 */
		 public  void setnExt(int n_ext)
		{
			this.nExt = n_ext;
		}
		/**
		 * @return str_ext
		 */
		public String getStrExt()
		{
			return strExt;
		}
		/**
		 * @param str_ext要设置的 str_ext
		 */
		 public  void setStrExt(String str_ext)
		{
			this.strExt = str_ext;
		}
	
	private int nCode;
	private String strMsg;
	
		/**
		 * @return n_code
		 */
		public int getnCode()
		{
			return nCode;
		}
		/**
		 * @param n_code要设置的 n_code
		 */
		 public  void setnCode(int n_code)
		{
			this.nCode = n_code;
		}
		/**
		 * @return str_msg
		 */
		public String getStrMsg()
		{
			return strMsg;
		}
		/**
		 * @param str_msg要设置的 str_msg
		 */
		 public  void setStrMsg(String str_msg)
		{
			this.strMsg = str_msg;
		}
	
	
	private RpcOutStream rpcOutStream;

	
	
	abstract public Boolean setHead(byte[] head);

	abstract public Boolean pkgHeadParam();
	
	
	/**
	 * Each put helper appends to the parameter stream that getHead has just created. On
	 * IOException it prints the stack trace and returns false, so pkgHeadParam can stop early.
	 */
	public Boolean putPramInt(int x){
		try {
			rpcOutStream.putInt(x);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public Boolean putParamString(String strx){
		try {
			rpcOutStream.putString(strx);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public Boolean putParamBytes(byte[] buf){
		try {
			rpcOutStream.putBytes(buf);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private String strBody;
	
	public final Boolean setBody(byte[] body){
		// Null or empty input leaves an empty body. Other bytes are decoded with the platform
		// default charset, the same one getBody uses to encode.
		if(body==null || body.length==0)
			strBody = new String();
		else
			strBody = new String(body);
		return true;
	}

	public final byte[]  getHead(){
		byte[] ret = null;

		RpcOutStream rpcoutStream = new RpcOutStream();
		
		try {
			
			// Replacing the field before pkgHeadParam runs keeps the parameters from an earlier
			// getHead call from being sent twice.
			rpcOutStream = new RpcOutStream();
			// When pkgHeadParam fails, or an IOException occurs, the method returns null instead
			// of a header.
			if(!pkgHeadParam()){
				System.out.println("pkgHeadParam failed");
				return ret;
			}
			
			// standard header fields, followed by the subclass parameters
			rpcoutStream.putInt(getFunCode());
			rpcoutStream.putInt(this.getnExt());
			rpcoutStream.putString(this.getStrExt());
			rpcoutStream.putInt(this.getnCode());
			rpcoutStream.putString(this.getStrMsg());
			
			
			rpcoutStream.putBytesNoSize(rpcOutStream.getPkgData());
						
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}

				ret = rpcoutStream.getPkgData();
				
				

		return ret;
	}

	public final String getBodyString(){
		return strBody;
	}

	public final byte [] getBody(){
		return strBody.getBytes();
	}

	public final RpcMsgPkgBytes getRpcMsgPkgBytes(){

		//获取系统包头
		byte [] headData = getHead();
		//获取系统包体
		byte [] bodyData = getBody();
		if(headData==null && bodyData==null){
			return null;
		}
		
		// Login messages get package kind 0, and every other function code gets 1.
		if(getFunCode() == ConRpcFunCode.getLogin())
			return new RpcMsgPkgBytes(0, headData, bodyData);	
		else
			return new RpcMsgPkgBytes(1, headData, bodyData);
	}	

	public void body_printf()
	{
		System.out.println("string json="+getBodyString());
	}
}
