/*
 * Carries one generic RPC through UploadUtils.RpcCall: the caller's function name and strExt, the
 * request in reqParam, and the server's answer in retParam.
 */
package com.core.rpc.upload_old.statistics;

public class RpcParam {

	public String funName;
	
	/**
	 * Sent with the request and compared with the reply's strExt; a mismatch leaves retParam
	 * untouched.
	 */
	public String strExt;
	
	
	ReqParam reqParam;
	
	RetParam retParam;

	public RpcParam(String funName, String strExt, ReqParam reqParam,
			RetParam retParam) {
		super();
		this.funName = funName;
		this.strExt = strExt;
		this.reqParam = reqParam;
		this.retParam = retParam;
	}

	public RpcParam(String funName, String strExt, ReqParam reqParam) {
		super();
		this.funName = funName;
		this.strExt = strExt;
		this.reqParam = reqParam;
		// retParam stays null until RpcCall receives a matching reply.
		this.retParam = null;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public String getStrExt() {
		return strExt;
	}

	public void setStrExt(String strExt) {
		this.strExt = strExt;
	}

	public ReqParam getReqParam() {
		return reqParam;
	}

	public void setReqParam(ReqParam reqParam) {
		this.reqParam = reqParam;
	}

	public RetParam getRetParam() {
		return retParam;
	}

	public void setRetParam(RetParam retParam) {
		this.retParam = retParam;
	}

	
	
	
	
}
