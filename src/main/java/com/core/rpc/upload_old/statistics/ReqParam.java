/*
 * Mutable request holder: RpcCall overwrites reqtime just before sending, and sends bytes as the
 * package body.
 */
package com.core.rpc.upload_old.statistics;

public class ReqParam {
	
	public long reqtime;
	
	public byte[] bytes;

	public ReqParam(long reqtime, byte[] bytes) {
		super();
		this.reqtime = reqtime;
		this.bytes = bytes;
	}

	public ReqParam() {
		super();
	}

	public long getReqtime() {
		return reqtime;
	}

	public void setReqtime(long reqtime) {
		this.reqtime = reqtime;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	
}
