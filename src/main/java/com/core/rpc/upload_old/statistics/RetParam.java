package com.core.rpc.upload_old.statistics;

/**
 * Reply payload of RpcCall: the reply's message code and text, and its body bytes (null when the
 * body could not be read).
 */
public class RetParam {

	public int nMessage;

	public String strMessage;

	public byte[] bytes;

	public RetParam(int nMessage, String strMessage, byte[] bytes) {
		super();
		this.nMessage = nMessage;
		this.strMessage = strMessage;
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

}
