/*
 * Parses a reply byte array by reading an int code, then a message string, then a URL string, in
 * that order. bRecvOk becomes true once all three reads finish. While it is false, the getters
 * return null, -1 or an empty string instead of the fields.
 */
package com.core.rpc.upload;

import java.io.IOException;

public class RpcResponseStream {
	private int nStreamSize;
	private int nCode;
	private String strMessage;
	private String strUrl;
	private Boolean bRecvOk;

	public RpcResponseStream(int nStreamSize, byte[] byteStream) throws IOException {
		RpcInStream	inRpcStream = new RpcInStream(byteStream);
		bRecvOk = false;
		this.nStreamSize = nStreamSize;
		nCode	= inRpcStream.getInt();
		strMessage = inRpcStream.getString();
		strUrl = inRpcStream.getString();
		bRecvOk = true;
	}
	public String getStrMessage() {
		return bRecvOk ? strMessage : null;
	}
	
	public int getnStreamSize() {
		return bRecvOk ? nStreamSize : -1;
	}
	
	public String getStrUrl() {
		return bRecvOk ? strUrl : "";
	}
	
	public int getnCode() {
		return bRecvOk ? nCode : -1;
	}
	
}
