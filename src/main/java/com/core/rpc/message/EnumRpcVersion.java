/*
 * Version constants; only ENRPCVERSION_2016 sets its code, 200801, while the ZIP one keeps 0.
 */
package com.core.rpc.message;

public enum EnumRpcVersion {
	ENRPCVERSION_2016(200801),
	ENRPCVERSION_2016_ZIP;
	private int nCode;
    private EnumRpcVersion()
    {
        
    }
    private EnumRpcVersion(  
            int _nCode )  
    {  
        this.nCode = _nCode;  
    }  
}
