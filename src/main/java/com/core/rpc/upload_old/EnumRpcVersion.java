/*
 * Protocol version tags: ENRPCVERSION_2016 stores 200801 in nCode, and ENRPCVERSION_2016_ZIP
 * leaves it at 0.
 */
package com.core.rpc.upload_old;

public enum EnumRpcVersion {

	ENRPCVERSION_2016(200801),
	ENRPCVERSION_2016_ZIP;
	private int nCode;
	
	private EnumRpcVersion(){
		
	}
	private EnumRpcVersion(int _nCode){
		nCode = _nCode;
	}
}
